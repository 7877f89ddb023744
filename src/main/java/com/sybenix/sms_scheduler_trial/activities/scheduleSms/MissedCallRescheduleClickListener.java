/*
 * Delegates the reschedule button on the missed-call reminder to reminder.openScheduleNew.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

class MissedCallRescheduleClickListener implements View.OnClickListener {
    final MissedCallReminder reminder;

    MissedCallRescheduleClickListener(MissedCallReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public void onClick(View view) {
        reminder.openScheduleNew();
    }
}
