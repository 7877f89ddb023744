/*
 * Inflates the chooser layout and keeps the two radio buttons in package fields so that the
 * listeners built with this activity can read them. Each button gets its own change listener, and
 * the next button gets the handler that launches scheduling.
 */
package com.sybenix.sms_scheduler_trial.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioButton;

import com.sybenix.sms_scheduler_trial.R;

/**
 * Asks whether the new schedule is an SMS or a call reminder, then opens ScheduleNewSms in that
 * mode.
 */
public class SelectSmsOrCall extends Activity {

	RadioButton smsRadio;
	/**
	 * Read by SelectNextClickListener when next is pressed.
	 */
	RadioButton callRadio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_sms_or_call);
		smsRadio = (RadioButton) findViewById(R.id.sms_radio);
		callRadio = (RadioButton) findViewById(R.id.call_radio);
		smsRadio.setOnCheckedChangeListener(new SmsCheckedListener(this));
		callRadio.setOnCheckedChangeListener(new CallCheckedListener(this));
		findViewById(R.id.select_next_button).setOnClickListener(new SelectNextClickListener(this));
	}
}
