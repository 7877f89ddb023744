/*
 * Click handler for the chooser's next button; it reads the activity's callRadio field when the
 * click happens, so onCreate must have set that field before any click.
 */
package com.sybenix.sms_scheduler_trial.activities;

import android.content.Intent;
import android.view.View;

import com.sybenix.sms_scheduler_trial.activities.scheduleSms.ScheduleNewSms;
import com.sybenix.sms_scheduler_trial.utils.Logger;

/**
 * Opens ScheduleNewSms with MODE 0 (SMS) or 1 (call reminder) and closes the question.
 */
class SelectNextClickListener implements View.OnClickListener {
	final SelectSmsOrCall activity;

	SelectNextClickListener(SelectSmsOrCall activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Logger.log("ORVO.....SelectSmsOrCall......next...call=" + activity.callRadio.isChecked());
		Intent intent = new Intent(activity, ScheduleNewSms.class);
		// Only callRadio is consulted; any other state, including neither button checked, sends 0.
		intent.putExtra("MODE", activity.callRadio.isChecked() ? 1 : 0);
		activity.startActivity(intent);
		activity.finish();
	}
}
