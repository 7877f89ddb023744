/*
 * Confirms the frequency picker. It reads the chosen number into RepeatSettings.frequency and
 * shows it on the frequency button. It then sets the unit label to the singular or plural string
 * for the current mode and closes the picker dialog.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.widget.NumberPicker;

import com.sybenix.sms_scheduler_trial.R;

class NumberDialogOkListener implements View.OnClickListener {
    private final RepeatSettings repeatSettings;
    private final NumberPicker picker;
    private final Dialog dialog;

    NumberDialogOkListener(RepeatSettings repeatSettings, NumberPicker picker, Dialog dialog) {
        this.repeatSettings = repeatSettings;
        this.picker = picker;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Reading the picker directly keeps the stored value equal to what the wheel shows, even
        // if no change event was delivered.
        this.repeatSettings.frequency = this.picker.getValue();
        this.repeatSettings.repeatFrequencyButton.setText(String.valueOf(this.repeatSettings.frequency));
        // The cases follow the spinner order: 1 minutely, 2 hourly, 3 daily, 4 weekly and 5
        // monthly. Modes 0 and 6 match no case, so the unit text is left unchanged; for mode 6,
        // onYearlySelected hides the frequency row.
        switch (this.repeatSettings.selectedMode) {
            case 1:
                // The singular string is used only for exactly 1. For example, a frequency of 3 in
                // mode 2 selects the Hours string, while 1 selects Hour.
                if (this.repeatSettings.frequency == 1) {
                    this.repeatSettings.repeatUnitText.setText(this.repeatSettings.activity.getString(R.string.Minute));
                    break;
                }
                this.repeatSettings.repeatUnitText.setText(this.repeatSettings.activity.getString(R.string.Minutes));
                break;
            case 2:
                if (this.repeatSettings.frequency == 1) {
                    this.repeatSettings.repeatUnitText.setText(this.repeatSettings.activity.getString(R.string.Hour));
                    break;
                }
                this.repeatSettings.repeatUnitText.setText(this.repeatSettings.activity.getString(R.string.Hours));
                break;
            case 3:
                if (this.repeatSettings.frequency == 1) {
                    this.repeatSettings.repeatUnitText.setText(this.repeatSettings.activity.getString(R.string.Day));
                    break;
                }
                this.repeatSettings.repeatUnitText.setText(this.repeatSettings.activity.getString(R.string.Days));
                break;
            case 4:
                if (this.repeatSettings.frequency == 1) {
                    this.repeatSettings.repeatUnitText.setText(this.repeatSettings.activity.getString(R.string.Week));
                    break;
                }
                this.repeatSettings.repeatUnitText.setText(this.repeatSettings.activity.getString(R.string.Weeks));
                break;
            case 5:
                if (this.repeatSettings.frequency == 1) {
                    this.repeatSettings.repeatUnitText.setText(this.repeatSettings.activity.getString(R.string.Month));
                    break;
                }
                this.repeatSettings.repeatUnitText.setText(this.repeatSettings.activity.getString(R.string.Months));
                break;
        }
        // Only the picker dialog is cancelled here, so the repeat-options dialog beneath it stays
        // open.
        this.dialog.cancel();
    }
}
