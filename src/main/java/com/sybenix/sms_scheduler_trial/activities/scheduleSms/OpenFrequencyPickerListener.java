/*
 * Click handler on the frequency button that opens the helper's count picker through
 * showFrequencyPicker.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

class OpenFrequencyPickerListener implements View.OnClickListener {
	final EndsDialogHelper holder;
	OpenFrequencyPickerListener (final EndsDialogHelper holder) {
		this.holder = holder;
	}
	@Override
	public void onClick(View view) {
		holder.showFrequencyPicker();
	}
}
