/*
 * Handles a plain tap on the snooze button by snoozing the reminder for the default 5 minutes.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

class SnoozeDefaultClickListener implements View.OnClickListener {
    final MissedCallReminder reminder;

    SnoozeDefaultClickListener(MissedCallReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public void onClick(View v) {
        // 5 * 60 * 1000 = 300,000 milliseconds. This fits in int before it is widened to long.
        long snoozeMilli = 5 * 60 * 1000;

        reminder.snoozeFor(snoozeMilli);
    }
}
