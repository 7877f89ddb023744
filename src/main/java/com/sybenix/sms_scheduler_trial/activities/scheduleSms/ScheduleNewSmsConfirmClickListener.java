/*
 * Confirm button of a dialog shown over ScheduleNewSms. It closes the dialog and then calls
 * screen.handleDone.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class ScheduleNewSmsConfirmClickListener implements View.OnClickListener {
    final ScheduleNewSms screen;

    private final Dialog dialog;

    ScheduleNewSmsConfirmClickListener(ScheduleNewSms screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes first, so handleDone runs with it off the screen.
        dialog.cancel();

        screen.handleDone();
    }
}
