/*
 * Click handler on the end-date control that opens the owner's date-time picker through
 * showDateTimePicker.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

class EndDateClickListener implements View.OnClickListener {
	final private EndsDialogHelper owner;

	/**
	 * @param owner
	 */
	EndDateClickListener(EndsDialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showDateTimePicker();
	}
}
