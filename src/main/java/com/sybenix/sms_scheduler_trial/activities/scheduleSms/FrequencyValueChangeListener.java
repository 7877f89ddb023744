/*
 * Copies every change of the number picker into RepeatSettings.frequency as the wheel moves, and
 * logs the old and new values. The frequency button and unit labels are refreshed only when the
 * picker's OK listener runs, not here.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.NumberPicker;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class FrequencyValueChangeListener implements NumberPicker.OnValueChangeListener {
    private final RepeatSettings repeatSettings;

    FrequencyValueChangeListener(RepeatSettings repeatSettings) {
        this.repeatSettings = repeatSettings;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        this.repeatSettings.frequency = newVal;
        Logger.log("ACME......Repeat...NumberPicker old=" + oldVal + "   new=" + newVal);
    }
}
