/*
 * Runs the repeat-end dialog, where three radio buttons choose never, after a count, or on a date,
 * and keeps the choice in endMode, frequency and endDate. The constructor loads a saved end date
 * when mode is nonzero and binds the dialog's views. initDialog then restores the saved end mode
 * and attaches listener classes that call back into the select methods, showFrequencyPicker and
 * showDateTimePicker. The count and date pickers open as separate dialogs on top of this one. On
 * confirm, buildRepeatMap turns the current fields and radios into a fresh map for
 * activity.repeatSettings.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Handles the end choices of a repeat: never, after N times, or on a date. applyEnds writes them
 * into activity.repeatSettings and refreshes activity.endsButton.
 */
class EndsDialogHelper {
	
	private RadioButton neverRadio;
	private RadioButton afterRadio;
	private RadioButton onRadio;
	TextView afterTimesText;
	Button frequencyButton;
	private Button onDateButton;
	private Button cancelButton;
	private Button okButton;
	
	final ScheduleSmsActivity activity;
	/**
	 * Count for the after-N-times mode; it starts at 1, and the number picker limits it to 1 to
	 * 100.
	 */
	int frequency;
	/**
	 * Date for the on-date mode; it also seeds the date-time picker, and buildRepeatMap stores it
	 * whatever mode is chosen.
	 */
	Date endDate;

	/**
	 * Zero means a new repeat with nothing saved; any other value makes the constructor and
	 * initDialog read the saved entries from repeatParams.
	 */
	private int mode;
	private HashMap repeatParams;
	
	/**
	 * These are the values stored under repeat_hash_end_mode and switched on by initDialog, so
	 * they must match values already held in saved maps.
	 */
	private final static int END_MODE_NEVER = 0;
	private final static int END_MODE_AFTER = 1;
	private final static int END_MODE_ON = 2;
	
	Dialog dialog;
	/**
	 * Radio selection kept by the select methods and read by updateSummary; buildRepeatMap reads
	 * the radio buttons themselves instead.
	 */
	private int endMode;
	
	public EndsDialogHelper (ScheduleSmsActivity activity, int mode, HashMap repeatParams, Dialog dialog) {
		
		this.activity = activity;
		endMode = END_MODE_NEVER;
		endDate = new Date();
		this.repeatParams = new HashMap<String,Object>();
		frequency = 1;
		
		this.mode = mode;
		this.repeatParams = repeatParams;
		// With mode 0 the end date defaults to now; the saved date is read only for an existing
		// repeat.
		if (this.mode==0) endDate = new Date (System.currentTimeMillis());
		else {
			// The end date may have been stored as a string
			try { endDate = (Date)(repeatParams.get("repeat_hash_end_date")); }
			catch (ClassCastException e) { 
				// Fallback for a string value, parsed by the Date(String) constructor; a string it
				// cannot parse throws IllegalArgumentException here.
				endDate = new Date(((String)repeatParams.get("repeat_hash_end_date"))); 
				}
		}
		
		this.dialog = dialog;
		// Views must be bound before initDialog, which sets their text and listeners.
		bindViews();
		initDialog();
	}
	
	private void bindViews() {
		neverRadio = (RadioButton) dialog.findViewById(R.id.end_never_radio);
		afterRadio = (RadioButton) dialog.findViewById(R.id.end_after_radio);
		onRadio = (RadioButton) dialog.findViewById(R.id.end_on_radio);
		afterTimesText = (TextView) dialog.findViewById(R.id.end_after_times_text);
		frequencyButton = (Button) dialog.findViewById(R.id.end_on_repeat_frequency_button);
		onDateButton = (Button) dialog.findViewById(R.id.end_on_date_button);
		okButton = (Button) dialog.findViewById(R.id.end_on_ok_button);
		cancelButton = (Button) dialog.findViewById(R.id.end_on_cancel_button);
	}
	
	/**
	 * Shows the given time on the date button in the device's 12- or 24-hour style. updateSummary
	 * copies this button's text into the On summary, so the label is also the summary's source.
	 */
	void updateEndDateButton (GregorianCalendar scheduledCalendar) {
		Date scheduledDate = scheduledCalendar.getTime();
		
		SimpleDateFormat sdf;
        // HH gives hours 0 to 23, so midnight shows as 00:00. hh with aa gives 12-hour time with
        // AM/PM.
        if (android.text.format.DateFormat.is24HourFormat(activity)) {
        	sdf = new SimpleDateFormat("EEE HH:mm, dd MMM yyyy");
        } else sdf = new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy");
        
        onDateButton.setText(sdf.format(scheduledDate));
	}
	
	private void initDialog() {
		// Date's getters give years since 1900 and zero-based months, and GregorianCalendar also
		// takes zero-based months, so only the year needs +1900.
		updateEndDateButton (new GregorianCalendar(endDate.getYear()+1900, endDate.getMonth(), 
	    		endDate.getDate(), endDate.getHours(), endDate.getMinutes(), endDate.getSeconds()));
	    // Set before the saved values are restored, so a new repeat shows the default count of 1.
	    frequencyButton.setText(String.valueOf(frequency));
		
        Logger.log ("ULKA.....repeatOccurSpinner....EndsDialogHolder...doInitialSetup....mode="+mode);
		
	    if (mode>0) {
	    	// Stored values may come back as Double instead of Integer
	    	int currentMode = END_MODE_NEVER;
	    	// The Double fallback covers numbers that come back as Double; a missing key makes the
	    	// Integer unboxing throw NullPointerException, which this catch does not handle.
	    	try { currentMode = (Integer)repeatParams.get("repeat_hash_end_mode"); }
	    	catch (ClassCastException e) { currentMode = ((Double)repeatParams.get("repeat_hash_end_mode")).intValue();}
	    	
	    	switch (currentMode) {
				case END_MODE_NEVER:
					selectNever();
					break;
				case END_MODE_AFTER:
					selectAfter();
					try { frequency = (Integer)repeatParams.get("repeat_hash_end_frequency"); }
			    	catch (ClassCastException e) { frequency = ((Double)repeatParams.get("repeat_hash_end_frequency")).intValue();}
					frequencyButton.setText(String.valueOf(frequency));
					
					// The singular label is used only for a count of exactly 1.
					afterTimesText.setText(frequency > 1 ? " Times" : " Time");
					
					break;
				case END_MODE_ON:
					selectOn();
					// This local endDate shadows the field, so this branch only updates the button
					// label and leaves the field as the constructor set it.
					Date endDate;
					try { endDate = (Date)(repeatParams.get("repeat_hash_end_date")); }
					catch (ClassCastException e){
						endDate = new Date(((String)repeatParams.get("repeat_hash_end_date")));
						}
					// set() keeps the calendar's current milliseconds, but the button format shows
					// only minutes, so they never appear.
					GregorianCalendar calendar = new GregorianCalendar ();
					calendar.set(endDate.getYear() + 1900, endDate.getMonth(), 
								endDate.getDate(), endDate.getHours(), endDate.getMinutes(), endDate.getSeconds());
					updateEndDateButton(calendar);
					break;
				}
	    }
	
	    // Listeners are attached after the radios have been restored, so the select calls above do
	    // not fire these toggle listeners.
	    frequencyButton.setOnClickListener(new OpenFrequencyPickerListener(this));
	    cancelButton.setOnClickListener(new CancelClickListener(this));
	    okButton.setOnClickListener(new ConfirmClickListener(this));
		neverRadio.setOnCheckedChangeListener(new EndsNeverToggleListener(this));
		afterRadio.setOnCheckedChangeListener(new EndsAfterToggleListener(this));
		onRadio.setOnCheckedChangeListener(new EndsOnDateToggleListener(this));
		onDateButton.setOnClickListener(new EndDateClickListener(this));
		onDateButton.setOnKeyListener(new EndDateKeyListener(this));
		
		// Writes the restored choice to activity.endsButton straight away, before the user
		// confirms anything.
		updateSummary();
	}

	/**
	 * Opens a picker for a count from 1 to 100, starting at frequency. Wrapping is off, so the
	 * wheel stops at both ends, and the dialog is not cancelable, so only its own OK and cancel
	 * buttons close it.
	 */
	final void showFrequencyPicker() {
		final Dialog numberDialog = new Dialog(activity);
		
		numberDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		numberDialog.setCancelable(false);
		numberDialog.setContentView(R.layout.number_picker);
		
		final NumberPicker numberPicker = (NumberPicker) numberDialog.findViewById(R.id.number_picker);
		final Button numberOkButton = (Button) numberDialog.findViewById(R.id.number_dialog_ok_button);
		final Button numberCancelButton = (Button) numberDialog.findViewById(R.id.number_dialog_cancel_button);
		
		numberPicker.setMinValue(1);
		numberPicker.setMaxValue(100);
		numberPicker.setWrapSelectorWheel(false);
		// NumberPicker clamps a value outside 1 to 100 to the nearest bound because wrapping is
		// off.
		numberPicker.setValue(frequency);
		
		numberPicker.setOnValueChangedListener(new RepeatCountChangeListener(EndsDialogHelper.this));
		
		numberCancelButton.setOnClickListener(new CancelDialogListener(EndsDialogHelper.this, numberDialog));
		numberOkButton.setOnClickListener(new NumberPickerDoneListener(EndsDialogHelper.this, numberPicker, numberDialog));
		
		numberDialog.show();
	}
	
	/**
	 * Opens a non-cancelable date and time picker seeded from endDate. Each picker's change
	 * listener is given the other picker and the warning label so it can rebuild the full
	 * date-time. The warning starts hidden only when the seeded time is after the scheduled send
	 * time.
	 */
	final void showDateTimePicker() {
		
		final Dialog datetimeDialog = new Dialog(activity);
		
		datetimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		datetimeDialog.setContentView(R.layout.date_time_picker);
		datetimeDialog.setCancelable(false);

        final DatePicker datePicker = (DatePicker) datetimeDialog.findViewById(R.id.new_date_picker);
		final TimePicker timePicker = (TimePicker) datetimeDialog.findViewById(R.id.new_time_picker);
		final Button dateOkButton = (Button) datetimeDialog.findViewById(R.id.new_date_dialog_ok_button);
		final Button dateCancelButton = (Button) datetimeDialog.findViewById(R.id.new_date_dialog_cancel_button);
		final TextView warningView = (TextView) datetimeDialog.findViewById(R.id.new_date_label);
        
		if (activity.mode==0) warningView.setText(activity.getString(R.string.message_not_repeated));
		else warningView.setText(activity.getString(R.string.message_not_repeated_call));
		
		timePicker.setIs24HourView(android.text.format.DateFormat.is24HourFormat(activity));
		timePicker.setCurrentHour(endDate.getHours());
		timePicker.setCurrentMinute(endDate.getMinutes());
		
        datePicker.init(endDate.getYear()+1900, endDate.getMonth(), 
        		endDate.getDate(), new DatePickerChangedListener(EndsDialogHelper.this, timePicker, warningView));
		
        timePicker.setOnTimeChangedListener
							(new TimePickerChangedListener(EndsDialogHelper.this, datePicker, warningView));

		// Seeds activity.pickedCalendar and pickedDate from the pickers' starting values and
		// checks that time against the scheduled time to decide whether the warning shows.
		activity.pickedCalendar = new GregorianCalendar (datePicker.getYear(), datePicker.getMonth(), 
				datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
		activity.pickedDate = activity.pickedCalendar.getTime();
		if (isEndInFuture(activity.pickedDate)) warningView.setVisibility(View.GONE);
		else warningView.setVisibility(View.VISIBLE);
        
        dateOkButton.setOnClickListener(new DateTimeConfirmListener(EndsDialogHelper.this, 
        		datePicker, timePicker, datetimeDialog));
		
		dateCancelButton.setOnClickListener(new DateValidityDialogListener(EndsDialogHelper.this, 
				warningView, datetimeDialog));
		
		datetimeDialog.show();
	}
	
	/**
	 * Each select method checks exactly one radio and enables only the control that mode uses. All
	 * three must be changed together if a mode is added.
	 */
	final void selectNever() {
		endMode = END_MODE_NEVER;
		neverRadio.setChecked(true);
		afterRadio.setChecked(false);
		onRadio.setChecked(false);
		frequencyButton.setEnabled(false);
		onDateButton.setEnabled(false);
	}
	
	final void selectAfter() {
		endMode = END_MODE_AFTER;
		afterRadio.setChecked(true);
		neverRadio.setChecked(false);
		onRadio.setChecked(false);
		frequencyButton.setEnabled(true);
		onDateButton.setEnabled(false);
	}
	
	final void selectOn() {
		endMode = END_MODE_ON;
		onRadio.setChecked(true);
		neverRadio.setChecked(false);
		afterRadio.setChecked(false);
		frequencyButton.setEnabled(false);
		onDateButton.setEnabled(true);
	}
	
	final void applyEnds() {
		
		activity.repeatSettings = buildRepeatMap();
		
		updateSummary();
	}
	
	/**
	 * The end mode comes from the radios, and on-date is the fallback when neither never nor after
	 * is checked. frequency and endDate are stored in every mode, while the other three keys are
	 * copied from the current activity.repeatSettings, so that map must be non-null here.
	 */
	private HashMap buildRepeatMap() {
		
		int endModeValue = END_MODE_NEVER;
		if (neverRadio.isChecked()) endModeValue = END_MODE_NEVER; 
		else if (afterRadio.isChecked()) endModeValue = END_MODE_AFTER;
		else endModeValue = END_MODE_ON;
		
	    HashMap params = new HashMap<String, Object>();
	    
	    params.put("repeat_hash_end_mode", endModeValue);
	    params.put("repeat_hash_end_frequency", frequency);
	    params.put("repeat_hash_end_date", endDate);
	    
	    params.put("repeat_hash_frequency", activity.repeatSettings.get("repeat_hash_frequency"));	   
	    params.put("repeat_hash_week_boolean", activity.repeatSettings.get("repeat_hash_week_boolean"));
	    params.put("repeat_hash_last_sent_time", activity.repeatSettings.get("repeat_hash_last_sent_time"));
	    
	    return params;
	}
	
	/**
	 * Builds, for example, "After 3 Times" for frequency 3, "After 1 Time" for 1, or "On " plus
	 * the date button's label. An endMode outside the three constants leaves the button blank.
	 */
	private void updateSummary() {
		
		String summary = "";
		switch (endMode) {
			case END_MODE_NEVER:
				summary += "Never";
				break;
			case END_MODE_AFTER:
				summary += "After "+frequency+(frequency>1?" Times":" Time");
				break;
			case END_MODE_ON:
				summary += "On "+onDateButton.getText();
				break;
		}
		activity.endsButton.setText(summary);
	}
	
	/**
	 * Compares to the minute, because both times are rebuilt without seconds. For example,
	 * scheduled 10:30:45 and end 10:30:10 both become 10:30, so the difference is 0 and the result
	 * is false, while an end at 10:31 gives 60000 ms and true.
	 */
	protected boolean isEndInFuture (Date endDate) {
		
		GregorianCalendar endCalendar = new GregorianCalendar (endDate.getYear()+1900, endDate.getMonth(), 
				endDate.getDate(), endDate.getHours(), endDate.getMinutes() );
		GregorianCalendar scheduledCalendar = new GregorianCalendar (activity.scheduledDate.getYear()+1900, activity.scheduledDate.getMonth(), 
				activity.scheduledDate.getDate(), activity.scheduledDate.getHours(), activity.scheduledDate.getMinutes() );
		
		long difference = endCalendar.getTimeInMillis() - scheduledCalendar.getTimeInMillis();
		
		if (difference>0) return true;
		else return false;	
	}

}
