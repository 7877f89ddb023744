/*
 * Click handler that closes the owner's dialog through cancel, without calling applyEnds as the
 * confirm handler does.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final private EndsDialogHelper owner;

	CancelClickListener(EndsDialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.dialog.cancel();
	}
}
