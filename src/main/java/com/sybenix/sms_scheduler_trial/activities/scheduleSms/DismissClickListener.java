/*
 * Logs the reminder's number and calls dismissCall() with no argument, unlike the call and snooze
 * listeners, which pass false, and the reschedule listener, which passes true.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class DismissClickListener implements View.OnClickListener {
    private final CallReminder reminder;

    DismissClickListener(CallReminder reminder) {
        this.reminder = reminder;
    }

    public void onClick(View v) {
        Logger.log("ACME.......CallReminder.....dismissed...number=" + this.reminder.number);
        this.reminder.dismissCall();
    }
}
