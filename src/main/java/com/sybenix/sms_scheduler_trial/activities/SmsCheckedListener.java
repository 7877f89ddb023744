/*
 * Mirrors CallCheckedListener for the SMS radio button of SelectSmsOrCall. Checking SMS unchecks
 * the call button and logs the change, while unchecking it does nothing.
 */
package com.sybenix.sms_scheduler_trial.activities;

import android.widget.CompoundButton;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class SmsCheckedListener implements CompoundButton.OnCheckedChangeListener{
	
	final SelectSmsOrCall activity;
	
	SmsCheckedListener(SelectSmsOrCall selectsmsorcall){
		activity = selectsmsorcall;
	}
	@Override
	public void onCheckedChanged(CompoundButton comp, boolean checked) {
		if(checked){
			activity.callRadio.setChecked(false);
			Logger.log("ORVO.....SelectSmsOrCall......SMS  ...checked");
		}
		
	}
}
