/*
 * Click handler for a favourites row's main checkbox; it always acts on numbers.get(0) of the
 * contact at the bound position, because extra numbers have listeners of their own.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler_trial.models.SelectableItem;

/**
 * The checkbox has already toggled when this runs, so its new state decides whether the contact's
 * first number is added or removed.
 */
class FavoritesContactCheckListener implements View.OnClickListener {

	final FavoritesAdapter adapter;
	private final FavoritesRowHolder holder;
	/**
	 * Captured at bind time; getView builds a new listener on every bind, so this always matches
	 * the row's current contact.
	 */
	private final int position;

	FavoritesContactCheckListener(final FavoritesAdapter adapter, final FavoritesRowHolder holder, final int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {

		if (holder.checkBox.isChecked()) {
			adapter.contactsScreen.addRecipient((SelectableItem) adapter.contacts.get(position),
					((SelectableItem) adapter.contacts.get(position)).numbers.get(0));
		} else {
			// Removal is keyed by the number entry alone, without the contact.
			adapter.contactsScreen.removeRecipient(
					((SelectableItem) adapter.contacts.get(position)).numbers.get(0));
		}

		// Refreshes through the screen's current adapter.
		adapter.contactsScreen.adapter.notifyDataSetChanged();
	}
}
