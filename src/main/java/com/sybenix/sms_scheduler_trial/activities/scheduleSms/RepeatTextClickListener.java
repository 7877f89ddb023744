package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.Logger;

/**
 * Tapping the repeat summary opens the repeat settings dialog.
 */
class RepeatTextClickListener implements View.OnClickListener {
	final ScheduleSmsActivity screen;

	RepeatTextClickListener(ScheduleSmsActivity screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		Logger.log("ULKA.....repeatText....onClick....");
		screen.showRepeatDialog();
	}
}
