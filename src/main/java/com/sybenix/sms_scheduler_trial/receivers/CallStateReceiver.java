/*
 * Receives phone-state broadcasts and treats them as one small state machine. RINGING stores the
 * caller's number and the time in static fields. OFFHOOK clears the ringing flag because the call
 * was answered. IDLE checks the flag, then clears it. The stored time is formatted into the
 * reminder's extras.
 */
package com.sybenix.sms_scheduler_trial.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.activities.scheduleSms.MissedCallReminder;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Follows the phone's call state. A call that rang and went idle without going off-hook was
 * missed: MissedCallReminder is shown for it while SHOW_MISSED_CALL (default on) is set.
 */
public class CallStateReceiver extends BroadcastReceiver {

	// Each broadcast gets a new receiver, so the ringing call is kept here until the line is idle.
	static boolean ringing = false;
	/**
	 * Static like ringing; it keeps the last caller after the call ends and is replaced on the
	 * next ring.
	 */
	static String ringingNumber;
	static Date ringingTime;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing or unknown state matches no branch and leaves the static fields unchanged.
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		Logger.log("ACME.....CallStateReceiver....state=" + state);
		if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
			ringing = true;
			ringingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			ringingTime = new Date();
		} else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			ringing = false;
		} else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
			if (ringing && context.getSharedPreferences(Home.prefsName, Context.MODE_PRIVATE)
					.getBoolean("SHOW_MISSED_CALL", true)) {
				Intent reminder = new Intent(context, MissedCallReminder.class);
				// NEW_TASK is needed because a receiver's Context is not an Activity.
				reminder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				reminder.putExtra("MISSED_NUMBER", ringingNumber);
				// hh gives a 12-hour clock and aa adds the AM/PM marker; day and month names
				// follow the default locale.
				reminder.putExtra("MISSED_TIME", new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy").format(ringingTime));
				context.startActivity(reminder);
			}
			// Cleared on every idle, so a later idle with no new ring shows nothing.
			ringing = false;
		}
	}
}
