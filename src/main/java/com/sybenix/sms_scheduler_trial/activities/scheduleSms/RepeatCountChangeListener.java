/*
 * Picker listener that writes every new value into the owner's frequency as it changes, without
 * updating any label.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.NumberPicker;

class RepeatCountChangeListener implements NumberPicker.OnValueChangeListener {
	final private EndsDialogHelper owner;

	/**
	 * @param owner
	 */
	RepeatCountChangeListener(EndsDialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		owner.frequency = newVal;
	}
}
