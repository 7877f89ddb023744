/*
 * Broadcast receiver that closes the activity's wait dialog. When a dialog open was deferred
 * behind it, the receiver then opens that pending dialog and runs any pending work. It acts only
 * while the wait dialog is showing, so a broadcast with no wait dialog visible changes nothing.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class DialogControlReceiver extends BroadcastReceiver {

    final private ScheduleSmsActivity activity;

    DialogControlReceiver(final ScheduleSmsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Logger.log("ULKA...AbstractScheduleSms..onReceive.........mDataLoadedReceiver...DIALOG_CONTROL_ACTION. ");

        if (this.activity.waitDialog.isShowing()) {
            Logger.log("ULKA.....onReceive........WaitDialog.isShowing..now cancel it.....toOpen=" + this.activity.toOpen);
            this.activity.waitDialog.cancel();
            // Only the WAIT state triggers the deferred open. Any other state just closes the wait
            // dialog and sets no flags.
            if (this.activity.toOpen == ScheduleSmsActivity.TO_OPEN_WAIT) {
                this.activity.toOpen = ScheduleSmsActivity.TO_OPEN_DONE;
                this.activity.openDialog(this.activity.pendingDialog);
                if (this.activity.hasPending)
                    this.activity.processPending();
            }
        }
    }

}
