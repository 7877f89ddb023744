/*
 * Handles the "call now" choice on the missed-call reminder. It runs the reminder's finish hook,
 * starts a phone call to the missed number and then closes the reminder.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class MissedCallCallNowClickListener implements View.OnClickListener {
    final MissedCallReminder reminder;

    MissedCallCallNowClickListener(MissedCallReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public void onClick(View v) {
        // The hook runs before the call intent, so it runs even when no app can place the call.
        reminder.onFinishHook();

        try {
            Intent intent = new Intent(Intent.ACTION_CALL);

            // The number is appended to "tel:" as it is, with no encoding.
            intent.setData(Uri.parse("tel:" + reminder.missedNumber));

            // If no activity handles ACTION_CALL, the exception is swallowed and the reminder
            // still finishes below.
            reminder.startActivity(intent);
        } catch (ActivityNotFoundException e) {

        }

        reminder.finish();
    }
}
