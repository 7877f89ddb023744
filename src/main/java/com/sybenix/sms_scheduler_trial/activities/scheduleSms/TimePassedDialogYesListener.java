/*
 * Accepts the dialog's choice: it cancels the dialog, then builds a new SchedulingTask on the same
 * activity and executes it, so each tap starts its own task.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

/**
 * Dialog button handler: closes the dialog and starts a new SchedulingTask for the activity.
 */
class TimePassedDialogYesListener implements android.view.View.OnClickListener {

	final ScheduleSmsActivity activity;
	private final Dialog dialog;

	TimePassedDialogYesListener(ScheduleSmsActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.cancel();
		new SchedulingTask(activity).execute();
	}
}
