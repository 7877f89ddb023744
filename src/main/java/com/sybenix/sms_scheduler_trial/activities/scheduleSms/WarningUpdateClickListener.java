/*
 * Rechecks the warning line when its dialog button is tapped, showing or hiding it by whether
 * screen.scheduledDate passes screen.isValidDate, and then closes the dialog.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

class WarningUpdateClickListener implements View.OnClickListener {
    final ScheduleSmsActivity screen;

    private final Dialog dialog;
    private final TextView warningView;

    WarningUpdateClickListener(ScheduleSmsActivity screen, TextView warningView, Dialog dialog) {
        this.screen = screen;
        this.warningView = warningView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Checks screen.scheduledDate, not the pickers' current values.
        if (screen.isValidDate(screen.scheduledDate)) {
            warningView.setVisibility(View.GONE);
        } else {
            warningView.setVisibility(View.VISIBLE);
        }
        // The dialog closes in either case, after the warning is updated.
        dialog.cancel();
    }
}
