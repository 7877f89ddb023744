/*
 * Cancels the dialog and then moves focus to the activity's recipient field, so the user is
 * returned to editing recipients.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class CancelDialogRequestFocusListener implements android.view.View.OnClickListener {

	final ScheduleSmsActivity activity;
	
	private final Dialog dialog;

	CancelDialogRequestFocusListener(ScheduleSmsActivity activity,  Dialog dialog) {
		this.activity=activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.cancel();
		activity.recipientField.requestFocus();
	}

}
