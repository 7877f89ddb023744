/*
 * Keeps the call and SMS radio buttons of SelectSmsOrCall mutually exclusive. Checking the call
 * button unchecks the SMS button and logs the change, while unchecking it does nothing.
 */
package com.sybenix.sms_scheduler_trial.activities;

import android.widget.CompoundButton;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class CallCheckedListener implements CompoundButton.OnCheckedChangeListener{
	
	final SelectSmsOrCall activity;
	
	CallCheckedListener(SelectSmsOrCall selectsmsorcall){
		activity = selectsmsorcall;
	}

	@Override
	public void onCheckedChanged(CompoundButton comp, boolean checked) {
		if(checked){
			activity.smsRadio.setChecked(false);
			Logger.log("ORVO.....SelectSmsOrCall......Call  ...checked");
		}
		
	}
}
