/*
 * On click, cancels the given dialog and then finishes the EditScheduledSms activity, so one
 * button both closes the dialog and leaves the screen.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

/* HELPER CLASS */
class DismissAndFinishListener implements View.OnClickListener 
{
	private final Dialog dialog;
	final EditScheduledSms activity;
	
	DismissAndFinishListener (EditScheduledSms activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
		
	@Override
	public void onClick(View v) 
	{
		dialog.cancel();
		activity.finish();
	}
}
