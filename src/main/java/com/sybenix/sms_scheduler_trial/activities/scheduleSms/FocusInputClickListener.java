package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

/**
 * Focuses the recipient field and shows the keyboard. It does not check the contacts-loaded flag or update
 * hints.
 */
class FocusInputClickListener implements View.OnClickListener {

	final ScheduleSmsActivity activity;

	FocusInputClickListener(final ScheduleSmsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {		
		activity.recipientField.requestFocus();		
		activity.inputMethodManager.showSoftInput(activity.recipientField, 0);
	}

}
