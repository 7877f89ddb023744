/*
 * A select-all checkbox click adds or removes all recipients through the fragment, depending on
 * the checkbox's new state. The fragment's current adapter is then refreshed.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

class SelectionToggleListener implements View.OnClickListener {

	final FavoritesFragment contactsScreen;

	SelectionToggleListener(final FavoritesFragment contactsScreen) {
		this.contactsScreen = contactsScreen;
	}

	@Override
	public void onClick(final View v) {
		if (contactsScreen.selectAllCheck.isChecked()) {
			contactsScreen.addAllRecipients();
		} else {
			contactsScreen.removeAllRecipients();
		}

		contactsScreen.adapter.notifyDataSetChanged();
	}
}
