/*
 * Closes the call time dialog without reading the picker, so nothing is saved or rescheduled.
 */
package com.sybenix.sms_scheduler_trial.activities.settings;

import android.app.Dialog;
import android.view.View;

class TimeDialogCancelListener implements View.OnClickListener {
    final SettingsFragment fragment;
    private final Dialog dialog;
    TimeDialogCancelListener(SettingsFragment fragment,Dialog dialog){
        this.fragment=fragment;
        this.dialog=dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
    }
}
