/*
 * Submits the scheduling form by passing the screen's current mode and saveMode to screen.submit.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

class ScheduleSmsClickListener implements View.OnClickListener {
    final ScheduleSmsActivity screen;

    ScheduleSmsClickListener(ScheduleSmsActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.submit(screen.mode, screen.saveMode);
    }
}
