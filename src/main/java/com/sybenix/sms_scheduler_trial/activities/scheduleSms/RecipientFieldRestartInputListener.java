/*
 * Handles taps on the recipient field. On the first tap it sizes the suggestion drop-down to the
 * anchor view, and once contacts are loaded it restarts the keyboard input.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;

class RecipientFieldRestartInputListener implements View.OnClickListener {
    final ScheduleSmsActivity screen;

    RecipientFieldRestartInputListener(ScheduleSmsActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // A width of 0 means "not measured yet". A view reports width 0 before layout, so the
        // measurement is retried on a later tap until it is non-zero.
        if (screen.dropDownWidth == 0) {

            screen.dropDownWidth = screen.anchorView.getWidth();
            screen.recipientField.setDropDownWidth(screen.dropDownWidth);
        }

        if (SmsSchedulerApplicationTrial.contactsLoaded) {
            // restartInput makes the input method reconnect to the field.
            screen.inputMethodManager.restartInput(screen.recipientField);
        }
    }
}
