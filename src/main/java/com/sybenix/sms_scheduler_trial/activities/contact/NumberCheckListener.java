package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;

/**
 * The checkbox has already toggled when this runs, so its new state decides whether this single
 * number is added or removed.
 */
class NumberCheckListener implements View.OnClickListener {

	final FavoritesAdapter adapter;
	private final CheckBox checkBox;
	private final ContactEntry number;

	NumberCheckListener(final FavoritesAdapter adapter, final CheckBox checkBox,
			final ContactEntry number) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.number = number;
	}

	@Override
	public void onClick(final View v) {
		int position;
		if (checkBox.isChecked()) {
			// Find the contact this number belongs to
			for (position = 0; position < SmsSchedulerApplicationTrial.contacts.size(); position++) {
				if (SmsSchedulerApplicationTrial.contacts.get(position).id == number.id) {
					break;
				}
			}
			// number.id must equal the id of some contact in the contacts list; with no match, position
			// equals size() and get throws.
			adapter.contactsScreen.addRecipient(SmsSchedulerApplicationTrial.contacts.get(position),
					number);
		} else {
			adapter.contactsScreen.removeRecipient(number);
		}
		adapter.contactsScreen.adapter.notifyDataSetChanged();
	}
}
