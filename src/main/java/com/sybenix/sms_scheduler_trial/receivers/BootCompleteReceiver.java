/*
 * On any broadcast it receives, this receiver re-arms one alarm for the next scheduled sms in the
 * database. It reads that sms and packs its id, recipient ids and message into an intent for
 * SMSHandleReceiver. It wraps that intent in a PendingIntent under a random request code, saves
 * the code with the sms in the database and sets an RTC_WAKEUP alarm. With nothing scheduled, it
 * clears the stored alarm instead. The database stays open from the start of onReceive to its end.
 */
package com.sybenix.sms_scheduler_trial.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;
import java.util.Random;

public class BootCompleteReceiver extends BroadcastReceiver {

	SmsDatabase database;
	
	@Override
	public void onReceive(Context context, Intent intent) {
	  Logger.log("ACME.....onReceive........BootCompleteReceiver");
	  
	  //reschedule the alarm for the next pending sms, if any
	  
	  database = new SmsDatabase(context);
	  database.open();
      Cursor c = database.fetchNextScheduled();		//get next to be scheduled sms if any
      
      // moveToFirst is false on an empty cursor. Only the first row is used, even if more are
      // returned.
      if( c.moveToFirst()){
    	  Logger.log("ACME.....onReceive........BootCompleteReceiver.... fetchNextScheduled ");
    	  final Intent startIntent = new Intent(context, SMSHandleReceiver.class);
          startIntent.setAction("com.smsschedulerexpl.android.private_sms_action");
          startIntent.putExtra("SMS_ID", c.getLong(c.getColumnIndex("_id"))) ;

          //send recipient ids alone
          final ArrayList<Long> recipientIdList = database.getRecipientIds(c.getLong(c.getColumnIndex("_id")));
          // Copies the boxed ids into a primitive long array, the form stored as the extra and
          // passed to saveAlarm.
          final long[] recipientIds = new long[ recipientIdList.size()];
          for(int i = 0; i < recipientIdList.size() && recipientIds != null; i++){
          	recipientIds[i] = recipientIdList.get(i);
          }
          
          startIntent.putExtra("RECIPIENT_IDS", recipientIds);
          startIntent.putExtra("MESSAGE", c.getString(c.getColumnIndex("message")));
          
          final Random random = new Random();
          // The request code can be any int, negatives included. It is stored by saveAlarm
          // together with the sms id, recipient ids and send time.
          int alarmId = random.nextInt();	//random request code of the pending intent, saved with the alarm
          
          // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent instead
          // of keeping the old ones.
          final PendingIntent pintent = PendingIntent.getBroadcast(context, alarmId, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);

          //save alarm details in db
          database.saveAlarm(c.getLong(c.getColumnIndex("_id")), alarmId, recipientIds, c.getLong(c.getColumnIndex("time_millis")));
          
          final AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
            
          //set to future time
          if(c.getLong(c.getColumnIndex("time_millis")) > System.currentTimeMillis()){
        	  Logger.log("ACME.............BootCompleteReceiver...onReceive....alarmManager.set to future time.");
        	  	// A send time still in the future is used unchanged.
        	  	alarmManager.set(AlarmManager.RTC_WAKEUP, c.getLong(c.getColumnIndex("time_millis")) , pintent);
          //set to send after 3 mins as the send time was already past
          }else{
        	  Logger.log("ACME.............BootCompleteReceiver...onReceive....alarmManager.set..sms scheduled time is in past.");
        	  	// INTERVAL_FIFTEEN_MINUTES/5 is 900000/5 = 180000 ms, so an overdue sms fires
        	  	// three minutes from now.
        	  	alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_FIFTEEN_MINUTES/5 , pintent);
          }
      }else{
      	//no sms to be scheduled
      	Logger.log("ACME.....onReceive........BootCompleteReceiver.... no sms scheduled... ");
      	// No row means no pending sms, so the saved alarm record is cleared.
      	database.clearAlarm();
      }
      
      // The cursor is closed before the database on both branches.
      c.close();
      database.close();
	}
}
