/*
 * Cancel button of a dialog shown over ScheduleNewSms. It closes the dialog and then finishes the
 * screen without saving.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class ScheduleNewSmsCancelClickListener implements View.OnClickListener {
    final ScheduleNewSms screen;

    private final Dialog dialog;

    ScheduleNewSmsCancelClickListener(ScheduleNewSms screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is cancelled before finish, so it does not outlive its activity.
        dialog.cancel();

        screen.finish();
    }
}
