/*
 * Cancels the discard confirmation dialog and finishes the template editor, dropping the unsaved
 * text without writing to the database.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import android.app.Dialog;
import android.view.View;

class ConfirmDiscardListener implements android.view.View.OnClickListener {

	final AddEditTemplates activity;
	private final Dialog dialog;

	ConfirmDiscardListener(AddEditTemplates activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.cancel();
		activity.finish();

	}

}
