/*
 * Date picker listener that shows or hides a warning as the date changes, judging the new date
 * together with the paired time picker's hour and minute.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Date;

class DatePickerChangedListener implements DatePicker.OnDateChangedListener {
    /**
	 * @param owner
	 * @param tPicker
	 * @param warningText
	 */
	DatePickerChangedListener(EndsDialogHelper owner, TimePicker tPicker, TextView warningText) {
		this.owner = owner;
        this.timePicker = tPicker;
        this.warningView = warningText;
	}

    @Override
    public void onDateChanged(DatePicker datepicker, int year, int month, int day) {
    		// The Date constructor counts years from 1900, so a picker year Y is passed as Y -
    		// 1900. The month stays zero-based, as DatePicker gives it. A moment the owner says is
    		// not in the future shows the warning.
    		if(owner.isEndInFuture(new Date(year - 1900, month, day, timePicker.getCurrentHour(), timePicker.getCurrentMinute())))
			warningView.setVisibility(View.GONE);
		else
			warningView.setVisibility(View.VISIBLE);    	
    }

private final TimePicker timePicker;
private final TextView warningView;
final private EndsDialogHelper owner;
}
