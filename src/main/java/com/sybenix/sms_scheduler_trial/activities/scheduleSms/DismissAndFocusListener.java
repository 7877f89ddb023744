package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

/* HELPER CLASS */
class DismissAndFocusListener implements View.OnClickListener 
{
	private final Dialog dialog;
	final EditScheduledSms activity;
	
	DismissAndFocusListener (EditScheduledSms activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
		
	/**
	 * Cancels the dialog and puts focus back on the activity's recipientField so editing can go on.
	 */
	@Override
	public void onClick(View v) 
	{
		dialog.cancel();
		activity.recipientField.requestFocus();
	}
}
