/*
 * Receives the dialog-control broadcast for the missed-call reminder. If the reminder's wait
 * dialog is still up, it closes the dialog and shows the recipient for the missed number.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class MissedCallDialogControlReceiver extends BroadcastReceiver {
    final MissedCallReminder reminder;

    MissedCallDialogControlReceiver(MissedCallReminder reminder) {
        this.reminder = reminder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("ULKA...MissedCallReminder..onReceive.........mDataLoadedReceiver...DIALOG_CONTROL_ACTION. ");

        // When the dialog is already gone, the broadcast is ignored, so showRecipient runs at most
        // once for each time the dialog is shown.
        if (reminder.waitDialog.isShowing()) {
            reminder.waitDialog.cancel();

            reminder.showRecipient(reminder.missedNumber);
        }
    }
}
