/*
 * Opens the fragment's birthday call time picker dialog when the heading is tapped, and holds no
 * state of its own.
 */
package com.sybenix.sms_scheduler_trial.activities.settings;

import android.view.View;

class CallTimeClickListener implements View.OnClickListener {
    final SettingsFragment fragment;
    CallTimeClickListener(SettingsFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View view) {
        fragment.showTimePickerDialog();
    }
}
