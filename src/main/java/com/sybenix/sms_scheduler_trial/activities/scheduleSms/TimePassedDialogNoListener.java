/*
 * Lets the user turn down the dialog and keep editing; the activity's recipientField is reached
 * directly, so it must already exist when the button is tapped.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog button handler: cancels the dialog and puts the cursor back in the recipient input.
 */
class TimePassedDialogNoListener implements android.view.View.OnClickListener {

	final ScheduleSmsActivity activity;
	private final Dialog dialog;

	TimePassedDialogNoListener(ScheduleSmsActivity activity,  Dialog dialog) {
		this.activity=activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.cancel();
		activity.recipientField.requestFocus();
	}

}
