/*
 * Saves first: saveSettings applies the mode and builds a new settings map on the activity from
 * the dialog's checkboxes and frequency. Only then is the repeat-options dialog closed.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

class RepeatSaveClickListener implements View.OnClickListener {
    private final RepeatSettings repeatSettings;

    RepeatSaveClickListener(RepeatSettings repeatSettings) {
        this.repeatSettings = repeatSettings;
    }

    public void onClick(View v) {
        this.repeatSettings.saveSettings();
        this.repeatSettings.dialog.cancel();
    }
}
