/*
 * Dismiss button of a dialog shown over ScheduleNewSms. It closes the dialog and finishes the
 * screen without saving.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

class ScheduleNewSmsDismissClickListener implements View.OnClickListener {
    final ScheduleNewSms screen;

    private final Dialog dialog;

    ScheduleNewSmsDismissClickListener(ScheduleNewSms screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();

        screen.finish();
    }
}
