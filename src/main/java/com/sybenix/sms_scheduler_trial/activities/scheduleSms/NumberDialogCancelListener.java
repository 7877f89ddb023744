/*
 * Closes only the frequency picker dialog and leaves the button and unit labels as they were. Any
 * value the change listener already copied into frequency stays there.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class NumberDialogCancelListener implements View.OnClickListener {
    private final RepeatSettings repeatSettings;
    private final Dialog dialog;

    NumberDialogCancelListener(RepeatSettings repeatSettings, Dialog dialog) {
        this.repeatSettings = repeatSettings;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        this.dialog.cancel();
    }
}
