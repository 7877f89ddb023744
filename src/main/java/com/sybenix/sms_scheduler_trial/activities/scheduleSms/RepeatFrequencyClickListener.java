/*
 * Opens the frequency picker, which allows 1 to 100, when the frequency button is clicked. The
 * picker starts at the current RepeatSettings.frequency value.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

class RepeatFrequencyClickListener implements View.OnClickListener {
    private final RepeatSettings repeatSettings;

    RepeatFrequencyClickListener(RepeatSettings repeatSettings) {
        this.repeatSettings = repeatSettings;
    }

    public void onClick(View v) {
        this.repeatSettings.showNumberPicker();
    }
}
