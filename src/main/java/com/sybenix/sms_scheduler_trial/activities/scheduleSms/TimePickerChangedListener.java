/*
 * Time picker listener that shows or hides a warning as the time changes, judging the new hour and
 * minute together with the paired date picker's date.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Date;

class TimePickerChangedListener implements TimePicker.OnTimeChangedListener {
    /**
	 * @param owner
	 * @param dPicker
	 * @param warningText
	 */
	TimePickerChangedListener(EndsDialogHelper owner, DatePicker dPicker, TextView warningText) {
		this.owner = owner;
        this.datePicker = dPicker;
        this.warningView = warningText;
	}

    @Override
    public void onTimeChanged(TimePicker timepicker, int hour, int minute) {
    		// The Date constructor counts years from 1900, so the picker year Y is passed as Y -
    		// 1900. The month stays zero-based. A moment that is not in the future shows the
    		// warning.
    		if(owner.isEndInFuture(new Date(datePicker.getYear() - 1900, datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute)))
			warningView.setVisibility(View.GONE);
		else
			warningView.setVisibility(View.VISIBLE);
    }

private final DatePicker datePicker;
private final TextView warningView;
final private EndsDialogHelper owner;
}
