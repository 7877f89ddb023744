/*
 * Click handler that commits the owner's end settings through applyEnds and then closes the
 * owner's dialog with cancel.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final private EndsDialogHelper owner;

	ConfirmClickListener(EndsDialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.applyEnds();
		owner.dialog.cancel();
	}
}
