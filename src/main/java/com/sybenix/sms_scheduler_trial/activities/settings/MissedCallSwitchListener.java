/*
 * Mirrors the missed-call switch into the SHOW_MISSED_CALL preference, which counts as true when
 * unset. No scheduling or database work follows.
 */
package com.sybenix.sms_scheduler_trial.activities.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

class MissedCallSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;
    MissedCallSwitchListener(SettingsFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes only on a real change; for example, unchecking while the stored value is true
        // saves false, and unchecking again while it is false does nothing.
        if(isChecked && !fragment.preferences.getBoolean("SHOW_MISSED_CALL", true))
        {
            SharedPreferences.Editor editor = fragment.preferences.edit();
            editor.putBoolean("SHOW_MISSED_CALL", true);
            editor.commit();
        }
        else if(!isChecked && fragment.preferences.getBoolean("SHOW_MISSED_CALL", true))
        {
            SharedPreferences.Editor editor = fragment.preferences.edit();
            editor.putBoolean("SHOW_MISSED_CALL", false);
            editor.commit();
        }
    }
}
