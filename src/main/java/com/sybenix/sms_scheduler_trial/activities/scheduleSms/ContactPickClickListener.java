/*
 * Opens the contact chooser from the scheduling screen. It passes the current mode and the already
 * selected ids, and expects the choice back as an activity result with request code 2.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.content.Intent;
import android.view.View;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.activities.contact.SelectContacts;

class ContactPickClickListener implements View.OnClickListener {
    final ScheduleSmsActivity screen;

    ContactPickClickListener(ScheduleSmsActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        // While contacts are still loading the tap does nothing, so the chooser never opens with
        // an incomplete contact list.
        if (SmsSchedulerApplicationTrial.contactsLoaded) {
            Intent intent = new Intent(screen, SelectContacts.class);
            intent.putExtra("MODE", screen.mode);
            intent.putExtra("IDSARRAY", screen.selectedIds);
            intent.putExtra("ORIGIN", "new");

            // The result comes back to screen's onActivityResult with request code 2.
            screen.startActivityForResult(intent, 2);
        }
    }
}
