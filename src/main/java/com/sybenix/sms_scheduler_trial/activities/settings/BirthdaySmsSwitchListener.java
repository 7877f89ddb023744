/*
 * Mirrors SettingsFragment's birthday SMS switch into SEND_BIRTHDAY_MESSAGE, which counts as true
 * when unset. Enabling saves true and starts BirthdayScheduleTask with argument 2; disabling saves
 * false and cancels birthday SMS through the fragment's database.
 */
package com.sybenix.sms_scheduler_trial.activities.settings;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.sybenix.sms_scheduler_trial.utils.BirthdayScheduleTask;

class BirthdaySmsSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsFragment fragment;
    BirthdaySmsSwitchListener(SettingsFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch needs a real change; for example, checking the switch while the stored value
        // is already true does nothing.
        if (isChecked
                && !fragment.preferences.getBoolean(
                "SEND_BIRTHDAY_MESSAGE", true)) {
            SharedPreferences.Editor editor = fragment.preferences.edit();
            editor.putBoolean("SEND_BIRTHDAY_MESSAGE", true);
            // commit() writes synchronously, so the new value is stored before the task is
            // started.
            editor.commit();
            new BirthdayScheduleTask(fragment.getActivity(), 2).execute();

        } else if (!isChecked
                && fragment.preferences.getBoolean(
                "SEND_BIRTHDAY_MESSAGE", true)) {
            SharedPreferences.Editor editor = fragment.preferences.edit();
            editor.putBoolean("SEND_BIRTHDAY_MESSAGE", false);
            editor.commit();
            fragment.database.open();
            fragment.database.cancelBirthdaySms(fragment.getActivity());
            fragment.database.close();

        }

    }
}
