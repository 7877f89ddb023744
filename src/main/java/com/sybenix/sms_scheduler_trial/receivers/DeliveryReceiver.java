package com.sybenix.sms_scheduler_trial.receivers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.utils.Logger;

/**
 * Marks a recipient as delivered when the result is OK and, once every recipient
 * of the sms has been operated upon, updates the sms status and broadcasts
 * the update actions.
 */
public class DeliveryReceiver extends BroadcastReceiver {
	boolean active = true;
	SmsDatabase database;

	@Override
	public void onReceive(Context context, final Intent intent) {
		
		// A missing extra gives -1.
		final long smsId = intent.getLongExtra("SMS_ID", -1);
		final long recipientId = intent.getLongExtra("RECIPIENT_ID", -1);
		database = new SmsDatabase(context);
		
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				database.open();
				database.markRecipientDelivered(smsId, recipientId);				
				database.close();
				break;
				
			default:
				Logger.log("...DeliveryReceiver....Recipient=" + recipientId + " Sms=" + smsId + ".....result=" + (getResultCode()));
				break;
			}
		
			database.open();

			//if all recipients have been operated upon, then set the sms status
			boolean allOperated = true;
			final Cursor recipients = database.getRecipientsForSms(smsId);
			if( recipients.moveToFirst()){
		  			do{
		  				// A recipient counts as operated only once its operated value reaches 3.
		  				if( recipients.getInt(recipients.getColumnIndex("operated")) < 3){
		  					allOperated = false;
		  					break;
		  				}
		  			}while(recipients.moveToNext());		  		
		  	}
		  	recipients.close();			
			
			database.close();
			// When the sms has no recipients the cursor is empty, allOperated stays true, and the
			// status is still set to 3.
			if( allOperated ){
				database.open();
				//update sms status
				database.setSmsStatus(smsId, 3);
				database.close();
				
				// Two broadcasts are sent, one for the update action and one to refresh the nav
				// drawer.
				Intent startIntent = new Intent();
			    startIntent.setAction(context.getResources().getString(R.string.update_action));
			    context.sendBroadcast(startIntent);
			    
			    //update nav drawer
			    startIntent = new Intent();
			    startIntent.setAction(context.getResources().getString(R.string.update_nav_drawer));
			    context.sendBroadcast(startIntent);
			}
	}

}
