/*
 * Saves the message as a draft from a dialog over ScheduleNewSms. It closes the dialog, sets the
 * save mode to draft, starts a SchedulingTask and shows a "saved as draft" toast.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.sybenix.sms_scheduler_trial.R;

class ScheduleNewSmsDraftClickListener implements View.OnClickListener {
    final ScheduleNewSms screen;

    private final Dialog dialog;

    ScheduleNewSmsDraftClickListener(ScheduleNewSms screen, Dialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();

        // saveMode must be set before the task is created, because the task is given the screen
        // and reads its state from there.
        screen.saveMode = ScheduleSmsActivity.SAVE_DRAFT;
        new SchedulingTask(screen).execute();
        // The toast appears as soon as the task is started, without waiting for it to finish.
        Toast.makeText(screen,
                screen.getString(R.string.Saved_as_draft),
                Toast.LENGTH_SHORT).show();
    }
}
