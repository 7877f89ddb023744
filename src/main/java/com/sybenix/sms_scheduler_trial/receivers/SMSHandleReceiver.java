/*
 * Runs when a scheduled message's alarm fires. It takes the row id, recipient ids and text from
 * the intent, reopens the database, and acts only if the row still has status 0, which it first
 * sets to 1. By the row's mode it then sends an SMS to each recipient or opens CallReminder for
 * each. Finally it re-arms the alarm for the next pending row and broadcasts two update actions so
 * screens can refresh.
 */
package com.sybenix.sms_scheduler_trial.receivers;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.telephony.SmsManager;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.activities.scheduleSms.CallReminder;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;

/**
 * The app's one alarm fires here: the scheduled row is sent to each recipient (an SMS with a sent
 * and a delivery report per part) or its call reminder is shown per recipient. The row is marked
 * as being sent and the alarm is armed again for the next pending row.
 */
public class SMSHandleReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// -1 when the extra is absent.
		long smsId = intent.getLongExtra("SMS_ID", -1);
		long[] recipientIds = intent.getLongArrayExtra("RECIPIENT_IDS");
		String message = intent.getStringExtra("MESSAGE");
		Logger.log("ACME.....onReceive........SMSHandleReceiver....Sms=" + smsId);

		SmsDatabase database = new SmsDatabase(context);
		database.open();
		Cursor c = database.getSms(smsId);
		// A row deleted or no longer scheduled is not sent.
		if (c.moveToFirst() && c.getInt(c.getColumnIndex("status")) == 0) {
			// Setting status 1 before sending means a second broadcast for the same row fails the
			// status check and sends nothing.
			database.setSmsStatus(smsId, 1);
			// Mode 0 sends an SMS; any other mode shows one call reminder per recipient instead.
			if (c.getInt(c.getColumnIndex("mode")) == 0) {
				SmsManager smsManager = SmsManager.getDefault();
				// divideMessage splits text that does not fit one SMS; for example, 200 plain GSM
				// characters become two parts, because each part of a multipart message holds 153.
				ArrayList<String> parts = smsManager.divideMessage(message);
				for (long recipientId : recipientIds) {
					Intent sentIntent = new Intent(context, SentReceiver.class);
					sentIntent.putExtra("SMS_ID", smsId);
					sentIntent.putExtra("RECIPIENT_ID", recipientId);
					sentIntent.putExtra("MESSAGE", message);
					Intent deliveryIntent = new Intent(context, DeliveryReceiver.class);
					deliveryIntent.putExtra("SMS_ID", smsId);
					deliveryIntent.putExtra("RECIPIENT_ID", recipientId);
					deliveryIntent.putExtra("MESSAGE", message);
					// The recipient id is the request code: a shared code would give every
					// recipient's reports the extras of the last one.
					PendingIntent sentPi = PendingIntent.getBroadcast(context, (int) recipientId, sentIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					PendingIntent deliveryPi = PendingIntent.getBroadcast(context, (int) recipientId, deliveryIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					// Every part gets the same two PendingIntents, so SentReceiver and
					// DeliveryReceiver fire once per part with identical extras; a two-part
					// message reports twice for each recipient.
					ArrayList<PendingIntent> sentList = new ArrayList<PendingIntent>();
					ArrayList<PendingIntent> deliveryList = new ArrayList<PendingIntent>();
					for (int i = 0; i < parts.size(); i++) {
						sentList.add(sentPi);
						deliveryList.add(deliveryPi);
					}
					// The phone number is looked up by recipient id at send time; the intent
					// carries only the ids.
					smsManager.sendMultipartTextMessage(database.getRecipientNumber(recipientId), null, parts,
							sentList, deliveryList);
				}
			} else {
				for (long recipientId : recipientIds) {
					Intent reminder = new Intent(context, CallReminder.class);
					reminder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					reminder.putExtra("SMS_ID", smsId);
					reminder.putExtra("RECIPIENT_ID", recipientId);
					reminder.putExtra("MESSAGE", message);
					// Each reminder is started separately with its own RECIPIENT_ID, so a row with
					// three recipients opens three reminders.
					context.startActivity(reminder);
				}
			}
		}
		c.close();
		// The alarm that fired was this row's; the next pending row, if any, takes it.
		database.armNextScheduled(context);
		database.close();

		// Both update broadcasts go out on every alarm, whether or not anything was sent, so
		// listeners refresh each time.
		context.sendBroadcast(new Intent(context.getResources().getString(R.string.update_action)));
		context.sendBroadcast(new Intent(context.getResources().getString(R.string.update_nav_drawer)));
	}
}
