/*
 * Requests focus on the activity's message field before cancelling the dialog, the reverse of the
 * listeners here that cancel first.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class FocusThenCancelListener implements android.view.View.OnClickListener {

	final ScheduleSmsActivity activity;
	
	private final Dialog dialog;

	FocusThenCancelListener(ScheduleSmsActivity activity,  Dialog dialog) {
		this.activity=activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		activity.messageField.requestFocus();
		dialog.cancel();
	}

}
