/*
 * Reset path for the search box's clear button. It empties the filter text, rebuilds
 * favoriteContacts from the shared SmsSchedulerApplicationTrial.contacts list, updates the
 * select-all row, the side selector and the filter icon, and then installs a new FavoritesAdapter.
 * The result matches the empty-text branch of ContactsSearchWatcher.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;

/**
 * Clears the search box and restores the unfiltered list of selected contacts, with visibleCount
 * summed again from their numbers.
 */
class ClearSearchListener implements View.OnClickListener {

	final FavoritesFragment contactsScreen;

	ClearSearchListener(final FavoritesFragment contactsScreen) {
		this.contactsScreen = contactsScreen;
	}

	@Override
	public void onClick(final View v) {

		contactsScreen.filterText.setText("");
		contactsScreen.filterText.setHint(contactsScreen.getString(R.string.search_contact));
		contactsScreen.favoriteContacts.clear();
		// visibleCount is rebuilt from zero. For example, two selected contacts with 2 and 3
		// numbers give 5.
		contactsScreen.visibleCount = 0;

		for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
			if (SmsSchedulerApplicationTrial.contacts.get(i).selected) {
				contactsScreen.favoriteContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
				contactsScreen.visibleCount = contactsScreen.visibleCount
						+ SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();
			}
		}
		// The list content changed, so any earlier select-all state no longer applies.
		contactsScreen.selectAllCheck.setChecked(false);
		// With no selected contacts, the select-all row and the side selector are hidden.
		if (contactsScreen.favoriteContacts.size() == 0) {
			contactsScreen.selectAllSpace.setVisibility(View.GONE);
			contactsScreen.sideSelector.setVisibility(View.GONE);
		} else {
			contactsScreen.selectAllSpace.setVisibility(View.VISIBLE);
			contactsScreen.sideSelector.setVisibility(View.VISIBLE);
		}

		// The search icon marks that no filter is active.
		contactsScreen.clearFilterButton.setImageResource(R.drawable.ic_action_search);

		// A new adapter is built over the rebuilt list rather than reusing the old one. The side
		// selector is then pointed at the list again.
		contactsScreen.adapter = new FavoritesAdapter(contactsScreen, contactsScreen.getActivity(),
				contactsScreen.favoriteContacts);

		contactsScreen.favoritesList.setAdapter(contactsScreen.adapter);
		contactsScreen.sideSelector.setListView(contactsScreen.favoritesList);

		contactsScreen.adapter.notifyDataSetChanged();

	}
}
