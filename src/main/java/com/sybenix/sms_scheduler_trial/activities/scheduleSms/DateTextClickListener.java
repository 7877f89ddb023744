/*
 * Opens the date picker when the date text is tapped, logging the tap first.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class DateTextClickListener implements View.OnClickListener {
    final ScheduleSmsActivity screen;

    DateTextClickListener(ScheduleSmsActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Logger.log("ULKA.....dateText....onClick....");
        screen.showDatePicker();
    }
}
