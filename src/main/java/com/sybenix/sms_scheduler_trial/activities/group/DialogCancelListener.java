/*
 * Cancels the dialog it was built with when the attached view is tapped; onClick does nothing
 * besides that cancel.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener{
	
	private final Dialog dialog;
	final EditGroup editGroup;
	
	DialogCancelListener(EditGroup group, Dialog d) {
		this.editGroup = group;
		this.dialog = d;
	}

	@Override
	public void onClick(View v) {

		dialog.cancel();
	}

}
