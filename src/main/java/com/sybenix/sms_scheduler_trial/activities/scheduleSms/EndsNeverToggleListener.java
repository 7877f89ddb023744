/*
 * Checked-change listener that calls the owner's selectNever only when its button becomes checked.
 * An uncheck event is ignored.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.CompoundButton;

class EndsNeverToggleListener implements CompoundButton.OnCheckedChangeListener {
	final private EndsDialogHelper owner;

	EndsNeverToggleListener(EndsDialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked)
			owner.selectNever();
	}
}
