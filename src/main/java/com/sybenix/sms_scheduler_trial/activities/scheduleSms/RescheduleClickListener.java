/*
 * Turns a call reminder into a new scheduled SMS. It opens ScheduleNewSms in mode 1 with the
 * reminder's number and message as extras, marks the recipient as rescheduled in the database,
 * calls dismissCall(true) and finishes the reminder.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.content.Intent;
import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class RescheduleClickListener implements View.OnClickListener {
    private final CallReminder reminder;

    RescheduleClickListener(CallReminder reminder) {
        this.reminder = reminder;
    }

    public void onClick(View v) {
        Logger.log("ACME.......CallReminder......rescheduled...number=" + this.reminder.number);
        Intent intent = new Intent(this.reminder, ScheduleNewSms.class);
        intent.putExtra("MODE", 1);
        intent.putExtra("INTENTNUMBER", this.reminder.number);
        intent.putExtra("CALLREMINDERMESSAGE", this.reminder.message);
        this.reminder.startActivity(intent);
        // The database is opened just for this one update and closed again before the reminder is
        // dismissed and finished.
        this.reminder.database.open();
        this.reminder.database.markRecipientRescheduled(this.reminder.recipientId);
        this.reminder.database.close();
        this.reminder.dismissCall(true);
        this.reminder.finish();
    }
}
