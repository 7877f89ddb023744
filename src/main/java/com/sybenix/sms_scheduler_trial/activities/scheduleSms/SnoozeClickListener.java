/*
 * Snoozes the reminder on click. It logs the number, calls dismissCall(false), and then passes the
 * reminder's snoozeMillis to scheduleSnooze.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class SnoozeClickListener implements View.OnClickListener {
    private final CallReminder reminder;

    SnoozeClickListener(CallReminder reminder) {
        this.reminder = reminder;
    }

    public void onClick(View v) {
        Logger.log("ACME.......CallReminder.......snoozed...number=" + this.reminder.number);
        this.reminder.dismissCall(false);
        this.reminder.scheduleSnooze(this.reminder.snoozeMillis);
    }
}
