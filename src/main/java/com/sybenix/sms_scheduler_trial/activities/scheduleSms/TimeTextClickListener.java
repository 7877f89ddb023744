/*
 * Logs the click and asks the activity to show its time picker; it holds no state beyond the
 * activity reference.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class TimeTextClickListener implements android.view.View.OnClickListener {

	final ScheduleSmsActivity activity;

	TimeTextClickListener(ScheduleSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Logger.log("ULKA.....timeText....onClick....");
		activity.showTimePicker();
	}
}
