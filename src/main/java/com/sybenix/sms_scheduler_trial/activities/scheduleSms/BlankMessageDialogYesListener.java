/*
 * Cancels the dialog, then runs a fresh SchedulingTask for the activity; each click builds a new
 * task instance.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class BlankMessageDialogYesListener implements android.view.View.OnClickListener {

	final ScheduleSmsActivity activity;
	private final Dialog dialog;

	BlankMessageDialogYesListener(ScheduleSmsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.cancel();
		new SchedulingTask(activity).execute();
	}

}
