/*
 * Forces a birthday resync on click: it clears the application's birthdayRunning flag and
 * pendingMessages, then starts BirthdayScheduleTask with argument 1.
 */
package com.sybenix.sms_scheduler_trial.activities.settings;

import android.view.View;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.utils.BirthdayScheduleTask;

class SyncButtonListener implements View.OnClickListener {
    final SettingsFragment fragment;
    SyncButtonListener(SettingsFragment fragment){
        this.fragment=fragment;
    }
    @Override
    public void onClick(View v) {
        // Both shared static fields are reset before the task is started.
        SmsSchedulerApplicationTrial.birthdayRunning=false;
        SmsSchedulerApplicationTrial.pendingMessages.clear();
        new BirthdayScheduleTask(fragment.getActivity(), 1).execute();
    }
}
