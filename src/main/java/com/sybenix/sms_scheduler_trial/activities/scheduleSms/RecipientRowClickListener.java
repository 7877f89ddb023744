/*
 * Turns a click on a recipient row into focus on the activity's recipient field. It sets the
 * drop-down width once. Then, only after contacts have loaded, it chooses the hint and placeholder
 * visibility from the current recipients and rows, and opens the soft keyboard on the field.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;

class RecipientRowClickListener implements View.OnClickListener {
    private final RecipientRow row;

    RecipientRowClickListener(RecipientRow recipientRow) {
        this.row = recipientRow;
    }

    public void onClick(View v) {
        // A width of zero means the width has not been taken yet. The anchor's width is read on
        // the first click and reused on later clicks, as long as that measured width was not
        // itself zero.
        if (this.row.activity.dropDownWidth == 0) {
            this.row.activity.dropDownWidth = this.row.activity.anchorView.getWidth();
            this.row.activity.recipientField.setDropDownWidth(this.row.activity.dropDownWidth);
        }
        // While contacts are still loading, the click only sets the drop-down width; focus, hint
        // and keyboard are left alone.
        if (SmsSchedulerApplicationTrial.contactsLoaded) {
            this.row.activity.recipientField.requestFocus();
            this.row.activity.recipientField.bringToFront();
            // A single recipient whose displayName is " " counts as having no recipients.
            if (ScheduleSmsActivity.recipients.size() == 0 || (ScheduleSmsActivity.recipients.size() == 1 && ScheduleSmsActivity.recipients.get(0).displayName.equals(" "))) {
                this.row.activity.recipientField.setHint(this.row.activity.hintEmpty);
                this.row.activity.placeholderView.setVisibility(View.GONE);
            } else {
                // A single row with no items gets the add-more hint. When the rows already hold
                // items, the hint is blanked and the placeholder stays visible.
                if (this.row.activity.rows.size() == 1 && this.row.activity.rows.get(0).items.size() == 0) {
                    this.row.activity.recipientField.setHint(this.row.activity.hintAddMore);
                    this.row.activity.placeholderView.setVisibility(View.VISIBLE);
                } else {
                    this.row.activity.recipientField.setHint(" ");
                    this.row.activity.placeholderView.setVisibility(View.VISIBLE);
                }
            }
            this.row.activity.inputMethodManager.showSoftInput(this.row.activity.recipientField, 0);
        }
    }
}
