/*
 * Lists snooze options in the dialog from SnoozeLongClickListener. It reuses rows through
 * SnoozeOptionHolder tags and gives each row a click listener that knows its position and can
 * reach the reminder and dialog through this adapter.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

import java.util.ArrayList;

public class SnoozeOptionsAdapter extends ArrayAdapter {
    /**
     * The same list as the superclass data, kept so getView can read labels by position.
     */
    ArrayList options;
    Context context;
    /**
     * Read by SnoozeOptionClickListener to dismiss the dialog after a choice.
     */
    Dialog dialog;
    final MissedCallReminder reminder;

    public SnoozeOptionsAdapter(MissedCallReminder reminder, ArrayList data, Dialog dialog, Context context) {
        super(context, R.layout.matches_list_row, data);
        this.reminder = reminder;

        options = data;
        this.context = context;

        this.dialog = dialog;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        SnoozeOptionHolder holder = null;

        if (view == null) {
            LayoutInflater inflater = ((Activity) context)
                    .getLayoutInflater();

            view = inflater.inflate(R.layout.matches_list_row,
                    parent, false);

            holder = new SnoozeOptionHolder(reminder);

            holder.contentArea = (TextView) view
                    .findViewById(R.id.matches_content_space);

            view.setTag(holder);
        } else {

            holder = (SnoozeOptionHolder) view.getTag();
        }

        // The cast assumes each option is a CharSequence. SnoozeLongClickListener supplies
        // Strings.
        holder.contentArea.setText((CharSequence) options.get(position));

        // A new listener is set on every bind, because a recycled row may now stand for a
        // different position.
        view.setOnClickListener(new SnoozeOptionClickListener(this, position));

        return view;
    }
}
