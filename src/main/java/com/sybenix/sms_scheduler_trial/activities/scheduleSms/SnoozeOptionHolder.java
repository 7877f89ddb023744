/*
 * Caches the text view of one snooze-option row for reuse by SnoozeOptionsAdapter.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.TextView;

class SnoozeOptionHolder {
    final MissedCallReminder reminder;
    SnoozeOptionHolder(MissedCallReminder reminder) {
        this.reminder = reminder;
    }

    TextView contentArea;
}
