package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;

/**
 * Focuses the recipient field and opens the keyboard. Does nothing while the application-wide
 * contacts-loaded flag is off.
 */
class FocusRecipientFieldListener implements View.OnClickListener {

	final ScheduleSmsActivity activity;

	FocusRecipientFieldListener(final ScheduleSmsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		if (SmsSchedulerApplicationTrial.contactsLoaded) {			
			activity.recipientField.requestFocus();
			// A single recipient whose displayName is one space counts as empty, so the empty hint
			// shows and the placeholder hides.
			if (ScheduleSmsActivity.recipients.size() == 0
					|| (ScheduleSmsActivity.recipients.size() == 1 && ScheduleSmsActivity.recipients.get(0).displayName
							.equals(" "))) {

				activity.recipientField.setHint(activity.hintEmpty);
				activity.placeholderView.setVisibility(View.GONE);
			} else if (activity.rows.size() == 1
					&& activity.rows.get(0).items.size() == 0) {
				activity.recipientField.setHint(activity.hintAddMore);
				activity.placeholderView.setVisibility(View.VISIBLE);
			} else {
				activity.recipientField.setHint(" ");
				activity.placeholderView.setVisibility(View.VISIBLE);
			}
			activity.inputMethodManager.showSoftInput(activity.recipientField, 0);
		}
	}

}
