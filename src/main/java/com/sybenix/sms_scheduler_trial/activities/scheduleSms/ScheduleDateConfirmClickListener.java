/*
 * Commits the date and time chosen in the picker dialog to the scheduling screen. It stores them
 * as pickedCalendar, pickedDate and scheduledDate, writes the formatted date and time into the
 * screen's two text views, and closes the dialog.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

class ScheduleDateConfirmClickListener implements View.OnClickListener {
    final ScheduleSmsActivity screen;

    private final Dialog dialog;
    private final SimpleDateFormat dateTimeFormat;
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    ScheduleDateConfirmClickListener(ScheduleSmsActivity screen, DatePicker datePicker, TimePicker timePicker, SimpleDateFormat dateTimeFormat, Dialog dialog) {
        this.screen = screen;
        this.datePicker = datePicker;
        this.timePicker = timePicker;
        this.dateTimeFormat = dateTimeFormat;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // GregorianCalendar takes the full year and the zero-based month that DatePicker returns,
        // with seconds and milliseconds at 0. For example, 2030, 2, 5, 14, 30 is 5 March 2030 at
        // 14:30.
        screen.pickedCalendar = new GregorianCalendar(
                datePicker.getYear(), datePicker.getMonth(),
                datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
                timePicker.getCurrentMinute());

        screen.pickedDate = screen.pickedCalendar.getTime();

        // scheduledDate and pickedDate now refer to the same Date object.
        screen.scheduledDate = screen.pickedDate;

        // The deprecated getters return the year minus 1900, which the matching constructor
        // expects back. This builds a separate Date at minute precision, so formatting never
        // touches scheduledDate.
        Date date = new Date(screen.scheduledDate.getYear(), screen.scheduledDate.getMonth(),
                screen.scheduledDate.getDate(), screen.scheduledDate.getHours(), screen.scheduledDate.getMinutes());

        String dateString = screen.dateFormat.format(date);

        // The date and time views use different formats: the screen's own dateFormat and the one
        // passed in by the creator of this listener.
        String timeString = dateTimeFormat.format(date);

        screen.dateText.setText(dateString);
        screen.timeText.setText(timeString);

        // The dialog is cancelled only after both text views are updated.
        dialog.cancel();

    }
}
