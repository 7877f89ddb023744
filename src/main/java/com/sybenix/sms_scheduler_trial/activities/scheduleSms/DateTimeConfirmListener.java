/*
 * Done handler for the end date-time picker. It builds a calendar from both pickers and stores it,
 * and its Date, on the activity. Only if that moment is in the future does it update the owner's
 * end date and button. The picker dialog closes either way.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.GregorianCalendar;

class DateTimeConfirmListener implements View.OnClickListener {

    /**
	 * @param owner
	 * @param dPicker
	 * @param tPicker
	 * @param dialog
	 */
	DateTimeConfirmListener(EndsDialogHelper owner, DatePicker dPicker, TimePicker tPicker, Dialog dialog) {
		this.owner = owner;
        this.datePicker = dPicker;
        this.timePicker = tPicker;
        this.dialog = dialog;
	}

    @Override
    public void onClick(View v) {
            // GregorianCalendar takes the real year with no 1900 offset and a zero-based month,
            // which matches DatePicker's values.
            owner.activity.pickedCalendar = new GregorianCalendar(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
            owner.activity.pickedDate = owner.activity.pickedCalendar.getTime();
    		// A past moment still overwrites the activity's picked calendar and date but leaves
    		// the owner's end date unchanged.
    		if(owner.isEndInFuture(owner.activity.pickedDate)) {
    			owner.endDate = owner.activity.pickedCalendar.getTime();
    			owner.updateEndDateButton(owner.activity.pickedCalendar);
    		}
		dialog.cancel();
    }

private final DatePicker datePicker;
private final TimePicker timePicker;
private final Dialog dialog;
final private EndsDialogHelper owner;
}
