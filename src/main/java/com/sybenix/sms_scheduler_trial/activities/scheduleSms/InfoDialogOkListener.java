/*
 * Closes the information dialog shown when the recipients button is pressed with no recipients; no
 * recipient state changes.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class InfoDialogOkListener implements View.OnClickListener {
	
	private final Dialog dialog;
	final RecipientsClickListener parent;
	
	InfoDialogOkListener(
			final RecipientsClickListener parent,
			final Dialog dialog) {		
		this.parent=parent;
		this.dialog = dialog;
	}

	public void onClick(View v) {		
		dialog.cancel();
	}
}
