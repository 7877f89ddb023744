/*
 * Shows or hides a warning line while the user turns the date picker. Each change is combined with
 * the paired time picker's current hour and minute, and the result is checked with
 * screen.isValidDate.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Date;

class DateChangeListener implements DatePicker.OnDateChangedListener {
    final ScheduleSmsActivity screen;

    private final TextView warningView;
    private final TimePicker timePicker;

    DateChangeListener(ScheduleSmsActivity screen, TimePicker timePicker, TextView warningView) {
        this.screen = screen;
        this.timePicker = timePicker;
        this.warningView = warningView;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int monthOfYear,
                              int dayOfMonth) {
        // The deprecated Date constructor takes the year minus 1900 and a zero-based month, the
        // same base the picker reports. For example, 5 March 2030 arrives as (2030, 2, 5) and is
        // passed as (130, 2, 5).
        Date updatedSelectedDate = new Date(year - 1900, monthOfYear, dayOfMonth,
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());

        // The warning is only toggled here; the chosen date itself is not stored.
        if (screen.isValidDate(updatedSelectedDate)) {

            warningView.setVisibility(View.GONE);
        } else {

            warningView.setVisibility(View.VISIBLE);
        }
    }
}
