/*
 * A click on a contact row toggles that row's checkbox. A checked row adds the contact's first
 * number as a recipient through the fragment, and an unchecked row removes that number. The
 * fragment's current adapter is then refreshed.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler_trial.models.SelectableItem;

class ContactRowClickListener implements View.OnClickListener {

	final FavoritesAdapter adapter;
	private final FavoritesRowHolder holder;
	private final int position;

	ContactRowClickListener(final FavoritesAdapter adapter, final FavoritesRowHolder holder,
			final int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		if (!holder.checkBox.isChecked()) {
			holder.checkBox.setChecked(true);
			// Only numbers.get(0) is used, so the contact needs at least one number.
			adapter.contactsScreen.addRecipient((SelectableItem) adapter.contacts.get(position),
					((SelectableItem) adapter.contacts.get(position)).numbers.get(0));
		} else {
			holder.checkBox.setChecked(false);
			adapter.contactsScreen.removeRecipient(
					((SelectableItem) adapter.contacts.get(position)).numbers.get(0));
		}
		// This refreshes contactsScreen.adapter, which can differ from this.adapter because a
		// search replaces the fragment's adapter.
		adapter.contactsScreen.adapter.notifyDataSetChanged();
	}
}
