/*
 * Click handler that cancels the dialog it was given; showFrequencyPicker attaches it to the
 * number picker's cancel button.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener {
	final EndsDialogHelper holder;
	private final Dialog dialog;
	
	CancelDialogListener (final EndsDialogHelper holder, final Dialog dialog) {
		this.holder = holder;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View view) {
		dialog.cancel();
	}
}
