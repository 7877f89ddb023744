/*
 * Click handler for one recipient chip's remove control. It removes the chip view through the
 * activity and drops the recipient from the static list ScheduleSmsActivity.recipients. It then
 * sets the input hint and placeholder visibility from what remains. That last step reads both the
 * static list and activity.rows.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.models.Recipient;

import java.util.HashMap;

/**
 * Removes one recipient's row and list entry, then resets the input hint and clear button to
 * match.
 */
class TypedRecipientRemoveListener implements android.view.View.OnClickListener {

	final ScheduleSmsActivity activity;
	private final View listItem;
	private final Recipient recipient;

	TypedRecipientRemoveListener(ScheduleSmsActivity activity, View listItem, Recipient recipient) {
		this.activity = activity;
		this.listItem = listItem;
		this.recipient = recipient;
	}

	@Override
	public void onClick(View v) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("From", "Autocomplete Element Click");
		
		activity.removeChip(listItem);

		// List.remove(Object) drops only the first entry equal to recipient, so a duplicate entry
		// stays in the list.
		ScheduleSmsActivity.recipients.remove(recipient);

		// The list counts as empty when nothing remains or the single remaining recipient has
		// displayName " ".
		if (!(ScheduleSmsActivity.recipients.size() == 0 || (ScheduleSmsActivity.recipients.size() == 1 && ScheduleSmsActivity.recipients.get(0).displayName.equals(" ")))) {
			// A single group with zero items gets hintAddMore. Otherwise the hint is " ", and
			// the clear button shows in both cases.
			if (activity.rows.size() != 1 || activity.rows.get(0).items.size() != 0) {
				activity.recipientField.setHint(" ");
				activity.placeholderView.setVisibility(View.VISIBLE);
			} else {
				activity.recipientField.setHint(activity.hintAddMore);
				activity.placeholderView.setVisibility(View.VISIBLE);
			}
		} else {
			// With nothing real left, the empty hint comes back and the clear button is hidden.
			activity.recipientField.setHint(activity.hintEmpty);
			activity.placeholderView.setVisibility(View.GONE);
		}
	}
}
