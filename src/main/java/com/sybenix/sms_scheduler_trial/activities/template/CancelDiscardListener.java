/*
 * Cancels the discard confirmation dialog and nothing more, so the template editor stays open with
 * its text as typed.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import android.app.Dialog;
import android.view.View;

class CancelDiscardListener implements android.view.View.OnClickListener {

	final AddEditTemplates activity;
	private final Dialog dialog;

	CancelDiscardListener(AddEditTemplates activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		dialog.cancel();
	}

}
