/*
 * Click handler that only cancels the dialog it was given, leaving the activity and every
 * selection untouched.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements android.view.View.OnClickListener {
	final SelectContacts activity;
	private final Dialog dialog;
	
	DismissDialogListener(SelectContacts activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		
		dialog.cancel();
		
	}

}
