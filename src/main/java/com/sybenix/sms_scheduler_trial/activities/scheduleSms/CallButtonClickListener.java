/*
 * Starts a phone call to the reminder's number on click, after first calling dismissCall(false) on
 * the reminder. The call uses the CALL action with a tel: URI and is launched for a result under
 * the reminder's requestCode. If no activity can handle the intent, the ActivityNotFoundException
 * is only logged and nothing else happens.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class CallButtonClickListener implements View.OnClickListener {
    private final CallReminder reminder;

    CallButtonClickListener(CallReminder reminder) {
        this.reminder = reminder;
    }

    public void onClick(View v) {
        this.reminder.dismissCall(false);
        try {
            Logger.log("ACME........CallReminder...................Call...number=....." + this.reminder.number);
            Intent callIntent = new Intent("android.intent.action.CALL");
            callIntent.setData(Uri.parse("tel:" + this.reminder.number));
            this.reminder.startActivityForResult(callIntent, this.reminder.requestCode);
        } catch (ActivityNotFoundException e) {
            Logger.log("ACME..........CallReminder.................Call failed", e);
        }
    }
}
