/*
 * Applies the snooze length for one row of the options dialog. The row's position picks the
 * duration and the matching label for the reminder's snooze text. The listener then snoozes the
 * reminder and dismisses the adapter's dialog.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.R;

class SnoozeOptionClickListener implements View.OnClickListener {
    final SnoozeOptionsAdapter adapter;

    private final int position;

    SnoozeOptionClickListener(SnoozeOptionsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        long snoozeMilli;

        // Positions follow the list built in SnoozeLongClickListener. For example, position 3
        // gives 30 * 60 * 1000 = 1,800,000 ms and the 30-minute label.
        switch (position) {
            case 0:
                snoozeMilli = 5 * 60 * 1000;

                adapter.reminder.snoozeTextView.setText(adapter.reminder.getString(R.string.Snooze_5_min));
                break;
            case 1:
                snoozeMilli = 10 * 60 * 1000;

                adapter.reminder.snoozeTextView.setText(adapter.reminder.getString(R.string.Snooze_10_min));
                break;
            case 2:
                snoozeMilli = 15 * 60 * 1000;

                adapter.reminder.snoozeTextView.setText(adapter.reminder.getString(R.string.Snooze_15_min));
                break;
            case 3:
                snoozeMilli = 30 * 60 * 1000;

                adapter.reminder.snoozeTextView.setText(adapter.reminder.getString(R.string.Snooze_30_min));
                break;
            case 4:
                snoozeMilli = 45 * 60 * 1000;

                adapter.reminder.snoozeTextView.setText(adapter.reminder.getString(R.string.Snooze_45_min));
                break;
            case 5:
                snoozeMilli = 60 * 60 * 1000;

                adapter.reminder.snoozeTextView.setText(adapter.reminder.getString(R.string.Snooze_1_hr));
                break;
            // An unexpected position still snoozes for 5 minutes but leaves the snooze text as it
            // was.
            default:
                snoozeMilli = 5 * 60 * 1000;
                break;
        }

        adapter.reminder.snoozeFor(snoozeMilli);

        // Dismissal comes after snoozeFor, so the dialog closes only once the snooze is applied.
        adapter.dialog.dismiss();
    }

}
