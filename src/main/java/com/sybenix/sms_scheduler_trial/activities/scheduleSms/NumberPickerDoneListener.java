/*
 * Done handler for the repeat-count picker. It stores the picker value as the owner's frequency,
 * shows that value on the frequency button, sets the unit label and cancels the dialog.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

class NumberPickerDoneListener implements View.OnClickListener {

	final private NumberPicker picker;
	private final Dialog dialog;
	final private EndsDialogHelper owner;
	/**
	 * @param owner
	 * @param picker
	 * @param dialog
	 */
	NumberPickerDoneListener(EndsDialogHelper owner, NumberPicker picker, final Dialog dialog) {
		this.owner = owner;
		this.picker = picker;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		owner.frequency = picker.getValue();
		owner.frequencyButton.setText(String.valueOf(owner.frequency));
		// Plural only above 1: a value of 1 gives " Time" and 2 gives " Times".
		owner.afterTimesText.setText(owner.frequency > 1 ? " Times" : " Time");
		dialog.cancel();
	}
}
