/*
 * Caches the child views of one message row, so SmsListAdapter looks them up only once for each
 * inflated view.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.ImageView;
import android.widget.TextView;

class SmsRowHolder {
    final ManageMessagesFragment owner;

    SmsRowHolder(ManageMessagesFragment owner) {
        this.owner = owner;
    }

    TextView messageArea;

    ImageView statusIcon;

    TextView dateArea;

    TextView timeArea;

    TextView recipientArea;

    TextView extraRecipientArea;

    ImageView repeatIcon;
}
