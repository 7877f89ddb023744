/*
 * Key listener that opens the owner's date-time picker on every key event, whether down or up. It
 * returns false so the key stays unconsumed.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.KeyEvent;
import android.view.View;

class EndDateKeyListener implements View.OnKeyListener {
	final private EndsDialogHelper owner;

	EndDateKeyListener(EndsDialogHelper owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		owner.showDateTimePicker();
		return false;
	}
}
