package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.models.Recipient;

import java.util.HashMap;

/**
 * Removes one recipient's row and list entry, then updates the input hint and the clear button.
 */
class RecipientRemoveListener implements android.view.View.OnClickListener {

	final ScheduleSmsActivity activity;

	private final View listItem;
	private final Recipient recipient;

	RecipientRemoveListener(ScheduleSmsActivity activity, View listItem, Recipient recipient) {
		this.activity=activity;
		this.listItem = listItem;
		this.recipient = recipient;
	}

	@Override
	public void onClick(View v) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("From", "Autocomplete Element Click");
		
		activity.removeChip(listItem);
		
		ScheduleSmsActivity.recipients.remove(recipient);

		// The list counts as empty when no recipients remain or the only one left has displayName " ".
		if (!(ScheduleSmsActivity.recipients.size() == 0 || (ScheduleSmsActivity.recipients.size() == 1 && ScheduleSmsActivity.recipients.get(0).displayName.equals(" ")))) {
			// Exactly one group holding zero items shows hintAddMore. The clear button stays
			// visible either way.
			if (activity.rows.size() != 1 || activity.rows.get(0).items.size() != 0) {
				activity.recipientField.setHint(" ");
				activity.placeholderView.setVisibility(View.VISIBLE);
			} else {
				activity.recipientField.setHint(activity.hintAddMore);
				activity.placeholderView.setVisibility(View.VISIBLE);
			}
		} else {
			activity.recipientField.setHint(activity.hintEmpty);
			activity.placeholderView.setVisibility(View.GONE);
		}
	}
}
