/*
 * Keeps the CALL_ON_BIRTHDAY preference in step with its switch, counting a missing key as true.
 * Turning it on saves true and starts BirthdayScheduleTask with argument 3; turning it off saves
 * false and cancels birthday calls through the fragment's database, which is opened and closed
 * around the call.
 */
package com.sybenix.sms_scheduler_trial.activities.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.sybenix.sms_scheduler_trial.utils.BirthdayScheduleTask;

class BirthdayCallSwitchListener implements CompoundButton.OnCheckedChangeListener{
    final SettingsFragment fragment;
    BirthdayCallSwitchListener(SettingsFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Acts only when the switch and the stored value disagree, so an event that matches the
        // stored state writes and schedules nothing.
        if (isChecked
            && !fragment.preferences.getBoolean(
            "CALL_ON_BIRTHDAY", true)) {
            SharedPreferences.Editor editor = fragment.preferences.edit();
            editor.putBoolean("CALL_ON_BIRTHDAY", true);
            editor.commit();
            new BirthdayScheduleTask(fragment.getActivity(), 3).execute();

    } else if (!isChecked
                && fragment.preferences.getBoolean(
                "CALL_ON_BIRTHDAY", true)) {
            SharedPreferences.Editor editor = fragment.preferences.edit();
            editor.putBoolean("CALL_ON_BIRTHDAY", false);
            editor.commit();
            fragment.database.open();
            fragment.database.cancelBirthdayCalls(fragment.getActivity());
            fragment.database.close();

    }

    }
}
