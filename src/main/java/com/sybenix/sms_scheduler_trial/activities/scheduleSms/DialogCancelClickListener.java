/*
 * Closes the repeat-options dialog without calling saveSettings, so the frequency and weekday
 * choices are not written into a new settings map.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

class DialogCancelClickListener implements View.OnClickListener {
    private final RepeatSettings repeatSettings;

    DialogCancelClickListener(RepeatSettings repeatSettings) {
        this.repeatSettings = repeatSettings;
    }

    public void onClick(View v) {
        this.repeatSettings.dialog.cancel();
    }
}
