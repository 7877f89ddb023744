/*
 * Handles a long press on the snooze button by opening a dialog that lists six snooze lengths. The
 * list is shown through a SnoozeOptionsAdapter, and a tap on a row snoozes and dismisses the
 * dialog.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

import java.util.ArrayList;

class SnoozeLongClickListener implements View.OnLongClickListener {
    final MissedCallReminder reminder;

    SnoozeLongClickListener(MissedCallReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public boolean onLongClick(View v) {
        // A new dialog is built on each long press. It is not kept in a field, and it is closed by
        // the option row's listener.
        final Dialog optionsDialog = new Dialog(reminder,
                R.style.DialogAppSmsTheme);

        optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        optionsDialog.setContentView(R.layout.voice_input_matches_dialog);

        TextView header = (TextView) optionsDialog
                .findViewById(R.id.matches_header);

        header.setText(reminder.getString(R.string.Snooze_Time));

        ListView optionsList = (ListView) optionsDialog
                .findViewById(R.id.matches_list);

        // The order here must match the position switch in SnoozeOptionClickListener: 0 is 5
        // minutes through to 5, which is 1 hour.
        ArrayList<String> options = new ArrayList<String>();
        options.add(reminder.getString(R.string.minutes_5));
        options.add(reminder.getString(R.string.minutes_10));
        options.add(reminder.getString(R.string.minutes_15));
        options.add(reminder.getString(R.string.minutes_30));
        options.add(reminder.getString(R.string.minutes_45));
        options.add(reminder.getString(R.string.hour_1));

        // reminder is passed twice, once as the reminder and once as the Context, which the
        // adapter later casts to Activity.
        optionsList.setAdapter(new SnoozeOptionsAdapter(reminder, options, optionsDialog, reminder));

        optionsDialog.show();

        // Returning true consumes the long press, so no plain click follows it.
        return true;
    }
}
