/*
 * Holds the name and number text views of one contact row, together with the ScheduleSmsActivity
 * that owns it.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.TextView;

class ContactViewHolder {
    final ScheduleSmsActivity activity;
    TextView nameText;
    TextView numberText;

    ContactViewHolder(ScheduleSmsActivity activity) {
        this.activity = activity;
    }
}
