/*
 * Backs the repeat-options dialog. It binds the dialog's views, fills the mode spinner and, on
 * each mode selection, shows the controls that mode needs. If the selection equals the mode the
 * dialog opened with, it restores the saved frequency and weekdays; otherwise it resets them and
 * the end fields to defaults. A nested number-picker dialog edits frequency, and a separate end
 * dialog is opened through EndsDialogHelper. On OK, saveSettings sets the activity's repeat mode,
 * replaces activity.repeatSettings with a newly built map and notifies the activity.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Drives the repeat-options dialog. End settings are edited in place in activity.repeatSettings, while
 * frequency and weekdays live here until OK builds a new map.
 */
class RepeatSettings {
    /**
     * The owning activity. This class reads and writes its repeatSettings map, repeatMode and
     * endsButton, and calls its onRepeatSettingsChanged.
     */
    final ScheduleSmsActivity activity;
    /**
     * The spinner position in use. RepeatModeSelectedListener updates it before running a handler,
     * and the picker OK listener and the end dialog read it.
     */
    int selectedMode;
    /**
     * The repeat map the dialog was opened with. Its frequency and weekday flags are read only
     * when the selected mode equals initialMode; the end fields are taken from
     * activity.repeatSettings instead.
     */
    private HashMap savedValues;
    private Spinner repeatModeSpinner;
    private LinearLayout repeatFreqLayout;
    /**
     * This field and the next are package-private so that NumberDialogOkListener can relabel them.
     */
    Button repeatFrequencyButton;
    TextView repeatUnitText;
    private LinearLayout weekdaysLayout;
    private CheckBox sundayCheckBox;
    private CheckBox mondayCheckBox;
    private CheckBox tuesdayCheckBox;
    private CheckBox wednesdayCheckBox;
    private CheckBox thursdayCheckBox;
    private CheckBox fridayCheckBox;
    private CheckBox saturdayCheckBox;
    private TextView endsText;
    private Button okButton;
    private Button cancelButton;
    /**
     * The spinner labels. Their order defines the mode numbers that every handler and listener
     * switches on.
     */
    private ArrayList modeNames;
    /**
     * The repeat interval count shown on the frequency button. The mode handlers set it, as do the
     * picker's change and OK listeners, and it is saved as repeat_hash_frequency. onYearlySelected
     * never assigns it, so it keeps its last value, or 0 if nothing has set it yet.
     */
    int frequency;
    /**
     * The mode the dialog opened with. Selecting this mode again restores the saved values instead
     * of resetting them.
     */
    private int initialMode;
    /**
     * The repeat-options dialog whose views are bound here; the cancel and save listeners close
     * it.
     */
    Dialog dialog;

    /**
     * The dialog must already have its content view, because bindViews looks up every control in
     * it before setupListeners uses them. The repeatInfo reference itself becomes savedValues,
     * replacing the empty map created on the line above.
     */
    public RepeatSettings(ScheduleSmsActivity activity, int selectedMode, HashMap repeatInfo, Dialog repeatOptionsDialog) {
        this.activity = activity;
        this.savedValues = new HashMap();
        this.modeNames = new ArrayList();
        this.selectedMode = selectedMode;
        this.initialMode = selectedMode;
        this.savedValues = repeatInfo;
        this.dialog = repeatOptionsDialog;
        bindViews();
        setupListeners();
    }

    private void bindViews() {
        this.repeatModeSpinner = (Spinner) this.dialog.findViewById(R.id.repeat_mode_spinner);
        this.repeatFreqLayout = (LinearLayout) this.dialog.findViewById(R.id.repeat_freq_layout);
        this.repeatFrequencyButton = (Button) this.dialog.findViewById(R.id.repeat_frequency_number_button);
        this.repeatUnitText = (TextView) this.dialog.findViewById(R.id.repeat_unit_text);
        this.weekdaysLayout = (LinearLayout) this.dialog.findViewById(R.id.weekdays_layout);
        this.sundayCheckBox = (CheckBox) this.dialog.findViewById(R.id.cb_sunday);
        this.mondayCheckBox = (CheckBox) this.dialog.findViewById(R.id.cb_monday);
        this.tuesdayCheckBox = (CheckBox) this.dialog.findViewById(R.id.cb_tuesday);
        this.wednesdayCheckBox = (CheckBox) this.dialog.findViewById(R.id.cb_wednesday);
        this.thursdayCheckBox = (CheckBox) this.dialog.findViewById(R.id.cb_thursday);
        this.fridayCheckBox = (CheckBox) this.dialog.findViewById(R.id.cb_friday);
        this.saturdayCheckBox = (CheckBox) this.dialog.findViewById(R.id.cb_saturday);
        // The ends button is stored on the activity, not in this object, and updateEndsText and
        // the visibility helpers reach it there.
        this.activity.endsButton = (Button) this.dialog.findViewById(R.id.ends_button);
        this.endsText = (TextView) this.dialog.findViewById(R.id.ends);
        this.okButton = (Button) this.dialog.findViewById(R.id.repeat_ok_button);
        this.cancelButton = (Button) this.dialog.findViewById(R.id.repeat_cancel_button);
    }

    /**
     * These names must stay in this order, because spinner positions double as mode numbers in
     * RepeatModeSelectedListener, NumberDialogOkListener and the activity's repeatMode.
     */
    private void setupListeners() {
        this.modeNames.add("No Repetition");
        this.modeNames.add("Minutely");
        this.modeNames.add("Hourly");
        this.modeNames.add("Daily");
        this.modeNames.add("Weekly");
        this.modeNames.add("Monthly");
        this.modeNames.add("Yearly");
        ArrayAdapter modeAdapter = new ArrayAdapter(this.activity, android.R.layout.simple_spinner_item, this.modeNames);
        modeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.repeatModeSpinner.setAdapter(modeAdapter);
        this.repeatFrequencyButton.setOnClickListener(new RepeatFrequencyClickListener(this));
        this.activity.endsButton.setOnClickListener(new EndOnClickListener(this));
        this.cancelButton.setOnClickListener(new DialogCancelClickListener(this));
        this.okButton.setOnClickListener(new RepeatSaveClickListener(this));
        this.repeatModeSpinner.setSelection(this.initialMode);
        this.repeatModeSpinner.setOnItemSelectedListener(new RepeatModeSelectedListener(this));
    }

    /**
     * Opens a picker limited to 1 to 100 that starts at frequency and does not wrap, so scrolling
     * stops at either end. Results come back through FrequencyValueChangeListener on every scroll
     * and through NumberDialogOkListener on OK.
     */
    final void showNumberPicker() {
        Dialog picker = new Dialog(this.activity);
        // The feature must be requested before setContentView.
        picker.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is not cancelable, the back key does not close it; only the OK and
        // cancel buttons do.
        picker.setCancelable(false);
        picker.setContentView(R.layout.number_picker);
        NumberPicker numberPicker = (NumberPicker) picker.findViewById(R.id.number_picker);
        Button dialogOk = (Button) picker.findViewById(R.id.number_dialog_ok_button);
        Button dialogCancel = (Button) picker.findViewById(R.id.number_dialog_cancel_button);
        numberPicker.setMinValue(1);
        numberPicker.setMaxValue(100);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setValue(this.frequency);
        numberPicker.setOnValueChangedListener(new FrequencyValueChangeListener(this));
        dialogCancel.setOnClickListener(new NumberDialogCancelListener(this, picker));
        dialogOk.setOnClickListener(new NumberDialogOkListener(this, numberPicker, picker));
        picker.show();
    }

    final void onNoRepeatSelected() {
        // Unlike INVISIBLE, GONE views give up their layout space.
        this.weekdaysLayout.setVisibility(View.GONE);
        hideRepeatControls();
    }

    /**
     * Hides the frequency and end controls used by the repeating modes. Each caller sets the
     * weekday row itself.
     */
    private void hideRepeatControls() {
        this.repeatFreqLayout.setVisibility(View.GONE);
        this.repeatFrequencyButton.setVisibility(View.GONE);
        this.repeatUnitText.setVisibility(View.GONE);
        this.activity.endsButton.setVisibility(View.GONE);
        this.endsText.setVisibility(View.GONE);
    }

    /**
     * Does the opposite of hideRepeatControls. Callers still set the weekday row, and
     * onYearlySelected hides the frequency row again afterwards.
     */
    private void showRepeatControls() {
        this.repeatFreqLayout.setVisibility(View.VISIBLE);
        this.repeatFrequencyButton.setVisibility(View.VISIBLE);
        this.repeatUnitText.setVisibility(View.VISIBLE);
        this.activity.endsButton.setVisibility(View.VISIBLE);
        this.endsText.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the ends-button label from activity.repeatSettings. The end-mode key must be present,
     * because a missing value fails on unboxing.
     */
    private void updateEndsText() {
        // The stored end mode may be an Integer or a Double. When the Integer cast fails, the
        // value is read as a Double and truncated, so 1.0 gives mode 1.
        int endMode;
        try {
            endMode = (Integer) this.activity.repeatSettings.get("repeat_hash_end_mode");
        } catch (ClassCastException e) {
            endMode = ((Double) this.activity.repeatSettings.get("repeat_hash_end_mode")).intValue();
        }

        String endsLabel;
        switch (endMode) {
            case 0:
                endsLabel = "Never";
                break;
            case 1:
                int times;
                try {
                    times = (Integer) this.activity.repeatSettings.get("repeat_hash_end_frequency");
                } catch (ClassCastException e) {
                    times = ((Double) this.activity.repeatSettings.get("repeat_hash_end_frequency")).intValue();
                }

                // Only counts above 1 take the plural. For example, 3 gives "After 3 Times", while
                // 1 and 0 both take "Time".
                endsLabel = "After " + String.valueOf(times) + (times > 1 ? " Times" : " Time");
                break;
            case 2:
                Date endDate;
                try {
                    // The end date may be a Date or a String. A String is parsed with the
                    // Date(String) constructor, which throws IllegalArgumentException on text it
                    // cannot read.
                    endDate = (Date) this.activity.repeatSettings.get("repeat_hash_end_date");
                } catch (ClassCastException e) {
                    endDate = new Date((String) this.activity.repeatSettings.get("repeat_hash_end_date"));
                }

                // The "HH" pattern runs 0 to 23, so midnight prints as 00:00 in the 24-hour
                // format.
                SimpleDateFormat dateFormat = DateFormat.is24HourFormat(this.activity)
                        ? new SimpleDateFormat("EEE HH:mm, dd MMM yyyy")
                        : new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy");
                // SimpleDateFormat uses the default locale and time zone, so day names and the
                // AM/PM marker follow the device. In 12-hour form, 13:05 prints as 01:05 PM.
                String formatted = dateFormat.format(endDate);
                endsLabel = "" + "On " + formatted;
                break;
            // Any other end mode leaves the button label empty.
            default:
                endsLabel = "";
        }

        this.activity.endsButton.setText(endsLabel);
    }

    /**
     * The minutely to monthly handlers all follow one pattern. Each shows the repeat controls,
     * then either resets the end fields and frequency on a mode change or restores the saved
     * frequency. It then labels the unit by singular or plural and refreshes the ends text.
     */
    final void onMinutelySelected() {
        this.weekdaysLayout.setVisibility(View.GONE);
        showRepeatControls();

        // When the mode was switched, the end settings are reset to "never", count 1, date now.
        // These writes go straight into activity.repeatSettings before OK is pressed.
        if (this.initialMode != this.selectedMode) {
            this.activity.repeatSettings.put("repeat_hash_end_mode", 0);
            this.activity.repeatSettings.put("repeat_hash_end_frequency", 1);
            this.activity.repeatSettings.put("repeat_hash_end_date", new Date());
            this.frequency = 1;
        } else {
            // Restoring needs savedValues to hold repeat_hash_frequency as an Integer or a Double;
            // a missing key fails on unboxing.
            try {
                this.frequency = (Integer) this.savedValues.get("repeat_hash_frequency");
            } catch (ClassCastException e) {
                this.frequency = ((Double) this.savedValues.get("repeat_hash_frequency")).intValue();
            }
        }

        if (this.frequency == 1) {
            this.repeatUnitText.setText(this.activity.getString(R.string.Minute));
        } else {
            this.repeatUnitText.setText(this.activity.getString(R.string.Minutes));
        }

        this.repeatFrequencyButton.setText(String.valueOf(this.frequency));
        updateEndsText();
    }

    /**
     * This handler matches onMinutelySelected but uses hour units.
     */
    final void onHourlySelected() {
        this.weekdaysLayout.setVisibility(View.GONE);
        showRepeatControls();

        if (this.initialMode != this.selectedMode) {
            this.activity.repeatSettings.put("repeat_hash_end_mode", 0);
            this.activity.repeatSettings.put("repeat_hash_end_frequency", 1);
            this.activity.repeatSettings.put("repeat_hash_end_date", new Date());
            this.frequency = 1;
        } else {
            try {
                this.frequency = (Integer) this.savedValues.get("repeat_hash_frequency");
            } catch (ClassCastException e) {
                this.frequency = ((Double) this.savedValues.get("repeat_hash_frequency")).intValue();
            }
        }

        if (this.frequency == 1) {
            this.repeatUnitText.setText(this.activity.getString(R.string.Hour));
        } else {
            this.repeatUnitText.setText(this.activity.getString(R.string.Hours));
        }

        this.repeatFrequencyButton.setText(String.valueOf(this.frequency));
        updateEndsText();
    }

    /**
     * This handler matches onMinutelySelected but uses day units.
     */
    final void onDailySelected() {
        this.weekdaysLayout.setVisibility(View.GONE);
        showRepeatControls();

        if (this.initialMode != this.selectedMode) {
            this.activity.repeatSettings.put("repeat_hash_end_mode", 0);
            this.activity.repeatSettings.put("repeat_hash_end_frequency", 1);
            this.activity.repeatSettings.put("repeat_hash_end_date", new Date());
            this.frequency = 1;
        } else {
            try {
                this.frequency = (Integer) this.savedValues.get("repeat_hash_frequency");
            } catch (ClassCastException e) {
                this.frequency = ((Double) this.savedValues.get("repeat_hash_frequency")).intValue();
            }
        }

        if (this.frequency == 1) {
            this.repeatUnitText.setText(this.activity.getString(R.string.Day));
        } else {
            this.repeatUnitText.setText(this.activity.getString(R.string.Days));
        }

        this.repeatFrequencyButton.setText(String.valueOf(this.frequency));
        updateEndsText();
    }

    /**
     * Weekly also shows the weekday row and resets or restores its seven checkboxes along with the
     * frequency.
     */
    final void onWeeklySelected() {
        this.weekdaysLayout.setVisibility(View.VISIBLE);
        showRepeatControls();

        if (this.initialMode != this.selectedMode) {
            this.activity.repeatSettings.put("repeat_hash_end_mode", 0);
            this.activity.repeatSettings.put("repeat_hash_end_frequency", 1);
            this.activity.repeatSettings.put("repeat_hash_end_date", new Date());
            this.frequency = 1;
            // On a mode change all weekdays are cleared, so no ticks remain from an earlier weekly
            // visit in the same dialog.
            this.sundayCheckBox.setChecked(false);
            this.mondayCheckBox.setChecked(false);
            this.tuesdayCheckBox.setChecked(false);
            this.wednesdayCheckBox.setChecked(false);
            this.thursdayCheckBox.setChecked(false);
            this.fridayCheckBox.setChecked(false);
            this.saturdayCheckBox.setChecked(false);
        } else {
            try {
                this.frequency = (Integer) this.savedValues.get("repeat_hash_frequency");
            } catch (ClassCastException e) {
                this.frequency = ((Double) this.savedValues.get("repeat_hash_frequency")).intValue();
            }

            // The saved flags are indexed Sunday = 0 through Saturday = 6, the same order
            // buildSettingsMap writes them in. The list must hold seven Boolean entries.
            ArrayList weekFlags = (ArrayList) this.savedValues.get("repeat_hash_week_boolean");
            this.sundayCheckBox.setChecked((Boolean) weekFlags.get(0));
            this.mondayCheckBox.setChecked((Boolean) weekFlags.get(1));
            this.tuesdayCheckBox.setChecked((Boolean) weekFlags.get(2));
            this.wednesdayCheckBox.setChecked((Boolean) weekFlags.get(3));
            this.thursdayCheckBox.setChecked((Boolean) weekFlags.get(4));
            this.fridayCheckBox.setChecked((Boolean) weekFlags.get(5));
            this.saturdayCheckBox.setChecked((Boolean) weekFlags.get(6));
        }

        if (this.frequency == 1) {
            this.repeatUnitText.setText(this.activity.getString(R.string.Week));
        } else {
            this.repeatUnitText.setText(this.activity.getString(R.string.Weeks));
        }

        this.repeatFrequencyButton.setText(String.valueOf(this.frequency));
        updateEndsText();
    }

    /**
     * This handler matches onMinutelySelected but uses month units.
     */
    final void onMonthlySelected() {
        this.weekdaysLayout.setVisibility(View.GONE);
        showRepeatControls();

        if (this.initialMode != this.selectedMode) {
            this.activity.repeatSettings.put("repeat_hash_end_mode", 0);
            this.activity.repeatSettings.put("repeat_hash_end_frequency", 1);
            this.activity.repeatSettings.put("repeat_hash_end_date", new Date());
            this.frequency = 1;
        } else {
            try {
                this.frequency = (Integer) this.savedValues.get("repeat_hash_frequency");
            } catch (ClassCastException e) {
                this.frequency = ((Double) this.savedValues.get("repeat_hash_frequency")).intValue();
            }
        }

        if (this.frequency == 1) {
            this.repeatUnitText.setText(this.activity.getString(R.string.Month));
        } else {
            this.repeatUnitText.setText(this.activity.getString(R.string.Months));
        }

        this.repeatFrequencyButton.setText(String.valueOf(this.frequency));
        updateEndsText();
    }

    /**
     * Yearly shows the end controls but hides the frequency row again right after
     * showRepeatControls. Frequency is neither reset nor restored here.
     */
    final void onYearlySelected() {
        this.weekdaysLayout.setVisibility(View.GONE);
        showRepeatControls();
        this.repeatFreqLayout.setVisibility(View.GONE);

        if (this.initialMode != this.selectedMode) {
            this.activity.repeatSettings.put("repeat_hash_end_mode", 0);
            this.activity.repeatSettings.put("repeat_hash_end_frequency", 1);
            this.activity.repeatSettings.put("repeat_hash_end_date", new Date());
        }

        // The ends text is refreshed in both branches, so it shows either the reset "Never" or the
        // end condition already stored.
        updateEndsText();
    }

    /**
     * buildSettingsMap reads the end fields from the current activity.repeatSettings before the new
     * map replaces it.
     */
    final void saveSettings() {
        this.activity.repeatMode = this.selectedMode;
        this.activity.repeatSettings = buildSettingsMap();
        // The activity is notified only after both repeatMode and the new map are in place.
        this.activity.onRepeatSettingsChanged();
    }

    /**
     * Builds the stored map for every mode, including no repetition. It holds the weekday flags
     * from the checkboxes in Sunday-first order, the current frequency, a last-sent time of 0 and
     * the three end fields. The end fields are taken as the same objects found in the current map.
     */
    private HashMap buildSettingsMap() {
        ArrayList dayFlags = new ArrayList();
        dayFlags.add(this.sundayCheckBox.isChecked());
        dayFlags.add(this.mondayCheckBox.isChecked());
        dayFlags.add(this.tuesdayCheckBox.isChecked());
        dayFlags.add(this.wednesdayCheckBox.isChecked());
        dayFlags.add(this.thursdayCheckBox.isChecked());
        dayFlags.add(this.fridayCheckBox.isChecked());
        dayFlags.add(this.saturdayCheckBox.isChecked());

        HashMap settings = new HashMap();
        settings.put("repeat_hash_frequency", this.frequency);
        settings.put("repeat_hash_week_boolean", dayFlags);
        // Saving always resets the last-sent time to 0L, whether or not anything changed.
        settings.put("repeat_hash_last_sent_time", 0L);
        settings.put("repeat_hash_end_mode", this.activity.repeatSettings.get("repeat_hash_end_mode"));
        settings.put("repeat_hash_end_frequency", this.activity.repeatSettings.get("repeat_hash_end_frequency"));
        settings.put("repeat_hash_end_date", this.activity.repeatSettings.get("repeat_hash_end_date"));
        return settings;
    }

    /**
     * Creates a themed dialog without a title that the back key cannot close. It constructs an
     * EndsDialogHelper on it before showing it, and keeps no reference to the helper here.
     */
    public void showEndOnDialog(int repeatMode, HashMap settings) {
        Dialog endsDialog = new Dialog(this.activity, R.style.DialogAppSmsTheme);
        endsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        endsDialog.setCancelable(false);
        endsDialog.setContentView(R.layout.end_on);
        new EndsDialogHelper(this.activity, repeatMode, settings, endsDialog);
        endsDialog.show();
    }
}
