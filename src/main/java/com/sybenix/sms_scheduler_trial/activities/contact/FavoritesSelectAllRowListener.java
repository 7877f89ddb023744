/*
 * Click handler for the select-all row of FavoritesFragment. The state of the fragment's
 * selectAllCheck decides whether every recipient is added or removed, and a single
 * notifyDataSetChanged then rebinds the visible rows so their checkboxes follow
 * selectedRecipients.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

class FavoritesSelectAllRowListener implements View.OnClickListener {

	final FavoritesFragment contactsScreen;

	FavoritesSelectAllRowListener(final FavoritesFragment contactsScreen) {
		this.contactsScreen = contactsScreen;
	}

	@Override
	public void onClick(final View v) {
		// The row is not the checkbox, so it flips the checkbox itself, then adds or removes all
		// to match.
		if (!contactsScreen.selectAllCheck.isChecked()) {
			contactsScreen.selectAllCheck.setChecked(true);
			contactsScreen.addAllRecipients();
		} else {
			contactsScreen.selectAllCheck.setChecked(false);
			contactsScreen.removeAllRecipients();
		}

		contactsScreen.adapter.notifyDataSetChanged();
	}
}
