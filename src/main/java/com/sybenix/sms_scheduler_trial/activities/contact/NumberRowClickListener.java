package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;

/**
 * A tap on an extra-number row flips its checkbox itself, then adds or removes that single number.
 */
class NumberRowClickListener implements View.OnClickListener {

	final FavoritesAdapter adapter;
	private final CheckBox checkBox;
	private final ContactEntry number;

	NumberRowClickListener(final FavoritesAdapter adapter, final CheckBox checkBox,
			final ContactEntry number) {
		this.adapter = adapter;
		this.checkBox = checkBox;
		this.number = number;
	}

	@Override
	public void onClick(final View v) {
		int position;
		if (!checkBox.isChecked()) {
			checkBox.setChecked(true);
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
			// Removal needs only the number, not its contact.
			checkBox.setChecked(false);
			adapter.contactsScreen.removeRecipient(number);
		}
		adapter.contactsScreen.adapter.notifyDataSetChanged();
	}
}
