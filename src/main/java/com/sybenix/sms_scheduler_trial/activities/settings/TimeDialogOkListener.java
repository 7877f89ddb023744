/*
 * Applies the call time chosen in the settings picker when OK is tapped. It compares the picker
 * with the hour and minute captured when the dialog opened. Only on a change does it store the
 * time, cancel birthday calls, start BirthdayScheduleTask with argument 3 and update the label.
 * The dialog closes either way.
 */
package com.sybenix.sms_scheduler_trial.activities.settings;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TimePicker;

import com.sybenix.sms_scheduler_trial.utils.BirthdayScheduleTask;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class TimeDialogOkListener implements View.OnClickListener {
    final SettingsFragment fragment;
    private final TimePicker picker;
    private final int oldHour;
    private final int oldMin;
    private final SimpleDateFormat format;
    private final Dialog dialog;
    TimeDialogOkListener(SettingsFragment fragment,TimePicker picker,int oldHour, int oldMin,
                        SimpleDateFormat format, Dialog dialog){
        this.fragment=fragment;
        this.picker=picker;
        this.oldHour=oldHour;
        this.oldMin=oldMin;
        this.format=format;
        this.dialog=dialog;
    }
    @Override
    public void onClick(View v) {
        int newHour = picker.getCurrentHour();
        int newMin = picker.getCurrentMinute();
        Logger.log("SMSAPP....okTimeButton..onClick " +
                " newHour=" + newHour + "  newMin=" + newMin);
        if (newHour != oldHour || newMin != oldMin) {
            // The Calendar carries today's date, but only its time fields matter, since the stored
            // string keeps just hour, minute and AM/PM. For example, 20:05 is stored as "08:05 PM"
            // through the fragment's timeFormat and shown through format as "20:05" on a 24-hour
            // device.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, picker.getCurrentHour());
            calendar.set(Calendar.MINUTE, picker.getCurrentMinute());
            SharedPreferences.Editor editor = fragment.preferences.edit();
            editor.putString("BIRTHDAY_CALL_TIME",
                    fragment.timeFormat.format(calendar.getTime()));
            editor.commit();
            fragment.database.open();
            fragment.database.cancelBirthdayCalls(fragment.getActivity());
            fragment.database.close();
            new BirthdayScheduleTask(fragment.getActivity(), 3).execute();
            fragment.birthdayCallTimeView.setText(format.format(calendar.getTime()));
        }
        dialog.cancel();
    }
}
