/*
 * Prepares the recipient autocomplete field when it is clicked. It sizes the drop-down once, and
 * only after contacts are loaded it focuses the field. It then picks the hint and placeholder
 * visibility from the current recipients and rows, and opens the soft keyboard.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;

class RecipientFieldClickListener implements View.OnClickListener {

	final ScheduleSmsActivity activity;

	RecipientFieldClickListener(final ScheduleSmsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		// A zero width means the drop-down was never sized, so it is matched to anchorView's
		// width; if anchorView is not laid out yet its width is still 0, and the next click tries
		// again.
		if (activity.dropDownWidth == 0) {
			activity.dropDownWidth = activity.anchorView.getWidth();
			activity.recipientField.setDropDownWidth(activity.dropDownWidth);
		}
		
		if (SmsSchedulerApplicationTrial.contactsLoaded) {
			activity.recipientField.requestFocus();
			// No recipients, or one whose displayName is a single space, shows hintEmpty without the
			// placeholder. A single empty row shows hintAddMore. Otherwise the hint is blank.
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
