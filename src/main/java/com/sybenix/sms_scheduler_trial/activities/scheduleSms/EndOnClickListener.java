/*
 * Opens the end-condition dialog for the mode now selected in the spinner. It passes the
 * activity's repeatSettings map object itself, not a new map built from it.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

class EndOnClickListener implements View.OnClickListener {
    private final RepeatSettings repeatSettings;

    EndOnClickListener(RepeatSettings repeatSettings) {
        this.repeatSettings = repeatSettings;
    }

    public void onClick(View v) {
        this.repeatSettings.showEndOnDialog(this.repeatSettings.selectedMode, this.repeatSettings.activity.repeatSettings);
    }
}
