/*
 * On a long press, calls dismissCall(false) on the reminder and shows a dialog without a title
 * that lists six snooze durations from 5 minutes to 1 hour. The dialog reuses the voice-input
 * matches layout with a snooze-time header. SnoozeTimeOptionsAdapter fills the list and receives
 * the items, the dialog and the reminder.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;

class SnoozeTimeLongClickListener implements View.OnLongClickListener {
    private final CallReminder reminder;

    SnoozeTimeLongClickListener(CallReminder reminder) {
        this.reminder = reminder;
    }

    public boolean onLongClick(View v) {
        Logger.log("ACME.......CallReminder......snooze time modified...number=" + this.reminder.number);
        this.reminder.dismissCall(false);
        Dialog dialog = new Dialog(this.reminder, R.style.DialogAppSmsTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.voice_input_matches_dialog);
        ((TextView) dialog.findViewById(R.id.matches_header)).setText(this.reminder.getString(R.string.Snooze_Time));
        ListView listView = (ListView) dialog.findViewById(R.id.matches_list);
        // The adapter receives the options in this order: 5, 10, 15, 30 and 45 minutes, then 1
        // hour.
        ArrayList items = new ArrayList<String>();
        items.add(this.reminder.getString(R.string.minutes_5));
        items.add(this.reminder.getString(R.string.minutes_10));
        items.add(this.reminder.getString(R.string.minutes_15));
        items.add(this.reminder.getString(R.string.minutes_30));
        items.add(this.reminder.getString(R.string.minutes_45));
        items.add(this.reminder.getString(R.string.hour_1));
        listView.setAdapter(new SnoozeTimeOptionsAdapter(this.reminder, items, dialog, this.reminder));
        dialog.show();
        // Returning true consumes the long press, so no ordinary click is delivered for the same
        // gesture.
        return true;
    }
}
