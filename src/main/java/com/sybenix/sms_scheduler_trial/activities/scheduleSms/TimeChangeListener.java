/*
 * Shows or hides a warning line while the user turns the time picker. Each change is combined with
 * the paired date picker's day, and the result is checked with screen.isValidDate.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Date;

class TimeChangeListener implements TimePicker.OnTimeChangedListener {
    final ScheduleSmsActivity screen;

    private final TextView warningView;
    private final DatePicker datePicker;

    TimeChangeListener(ScheduleSmsActivity screen, DatePicker datePicker, TextView warningView) {
        this.screen = screen;
        this.datePicker = datePicker;
        this.warningView = warningView;
    }

    @Override
    public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {

        // The deprecated Date constructor takes the year minus 1900. The picker's zero-based month
        // is passed as it is. For example, 2030 becomes 130.
        Date updatedSelectedDate = new Date(datePicker.getYear() - 1900,
                datePicker.getMonth(), datePicker.getDayOfMonth(), hourOfDay,
                minute);

        // Only the warning's visibility changes here; the chosen date itself is not stored.
        if (screen.isValidDate(updatedSelectedDate)) {

            warningView.setVisibility(View.GONE);
        } else {

            warningView.setVisibility(View.VISIBLE);
        }
    }
}
