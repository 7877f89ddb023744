/*
 * Records the spinner position as RepeatSettings.selectedMode and dispatches to the matching
 * handler. That handler shows or hides controls and either restores saved values or resets them.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;
import android.widget.AdapterView;

/**
 * Positions match the modeNames order. Position 0 is no repetition and 6 is yearly.
 */
class RepeatModeSelectedListener implements AdapterView.OnItemSelectedListener {
    private final RepeatSettings repeatSettings;

    RepeatModeSelectedListener(RepeatSettings repeatSettings) {
        this.repeatSettings = repeatSettings;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // selectedMode must be stored before dispatch, because each handler compares it with
        // initialMode. That comparison decides between restoring saved values and resetting to
        // defaults.
        this.repeatSettings.selectedMode = position;
        switch (this.repeatSettings.selectedMode) {
            case 0:
                this.repeatSettings.onNoRepeatSelected();
                break;
            case 1:
                this.repeatSettings.onMinutelySelected();
                break;
            case 2:
                this.repeatSettings.onHourlySelected();
                break;
            case 3:
                this.repeatSettings.onDailySelected();
                break;
            case 4:
                this.repeatSettings.onWeeklySelected();
                break;
            case 5:
                this.repeatSettings.onMonthlySelected();
                break;
            case 6:
                this.repeatSettings.onYearlySelected();
                break;
        }
    }

    /**
     * Nothing is done here, so selectedMode and the visible controls keep their last state.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
