/*
 * Runs after each edit of the search text. afterTextChanged rebuilds favoriteContacts and
 * visibleCount from the shared SmsSchedulerApplicationTrial.contacts list, then sets the filter
 * icon, the select-all row and the side selector, and installs a new FavoritesAdapter. Empty text
 * restores every selected contact and shows the search icon. Other text filters the list and shows
 * the cancel icon. The other two TextWatcher callbacks do nothing.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Narrows the favorites list to selected contacts whose name or any number contains the
 * typed text, then rebuilds the adapter for the new list.
 */
class ContactsSearchWatcher implements TextWatcher {

	final FavoritesFragment contactsScreen;

	ContactsSearchWatcher(final FavoritesFragment contactsScreen) {
		this.contactsScreen = contactsScreen;
	}

	@Override
	public void afterTextChanged(final Editable s) {

		if (s.toString().length() != 0) {
			// This removes the characters . + * ( ) { } [ ] and -. For example, "(555) 12-3"
			// becomes "555 123".
			final String searchString = s.toString().replaceAll("\\.|\\+|\\*|\\(|\\)|\\{|\\}|\\[|\\]|\\-", "");
			// Text made only of stripped characters, such as "+-", returns here and leaves the
			// list, the icons and the adapter unchanged.
			if (searchString.length() < 1) {
				return;
			}

			// visibleCount is rebuilt from zero as the sum of the numbers list sizes of the listed
			// contacts.
			contactsScreen.favoriteContacts.clear();
			contactsScreen.visibleCount = 0;

			for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {

				final SelectableItem allItem = SmsSchedulerApplicationTrial.contacts.get(i);

				if (allItem.selected) {
					// Pattern.quote makes the remaining text match literally, and CASE_INSENSITIVE
					// lets "ann" match "Ann".
					final Pattern pattern = Pattern.compile(Pattern.quote(searchString), Pattern.CASE_INSENSITIVE);
					final Matcher nameMatcher = pattern.matcher(allItem.name);

					// find() matches the text anywhere in the name, not only at its start.
					if (nameMatcher.find()) {
						contactsScreen.favoriteContacts.add(allItem);
						contactsScreen.visibleCount = contactsScreen.visibleCount
								+ SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();

					} else {

						// No name hit: include the contact if any of its numbers matches
						for (int j = 0; j < allItem.numbers.size(); j++) {

							final ContactEntry tempEntry = allItem.numbers.get(j);

							final Matcher numberMatcher = pattern.matcher(tempEntry.number);

							if (numberMatcher.find()) {
								contactsScreen.favoriteContacts.add(allItem);
								contactsScreen.visibleCount = contactsScreen.visibleCount
										+ SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();
								// The break adds a contact with several matching numbers once and
								// counts its numbers once.
								break;
							}
						}
					}
				}
			}

			contactsScreen.clearFilterButton.setImageResource(R.drawable.ic_action_cancel);
		} else {
			// Empty text restores every selected contact, as ClearSearchListener does.
			contactsScreen.favoriteContacts.clear();
			contactsScreen.visibleCount = 0;
			for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
				if (SmsSchedulerApplicationTrial.contacts.get(i).selected) {
					contactsScreen.favoriteContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
					contactsScreen.visibleCount = contactsScreen.visibleCount
							+ SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();
				}
			}

			contactsScreen.clearFilterButton.setImageResource(R.drawable.ic_action_search);
		}

		// Select-all is cleared after every rebuild, because the visible set changed.
		contactsScreen.selectAllCheck.setChecked(false);

		if (contactsScreen.favoriteContacts.size() == 0) {
			contactsScreen.selectAllSpace.setVisibility(View.GONE);
			contactsScreen.sideSelector.setVisibility(View.GONE);
		} else {
			contactsScreen.selectAllSpace.setVisibility(View.VISIBLE);
			contactsScreen.sideSelector.setVisibility(View.VISIBLE);
		}

		// The adapter is rebuilt over the new list, and the side selector is pointed at the list
		// again.
		contactsScreen.adapter = new FavoritesAdapter(contactsScreen, contactsScreen.getActivity(),
				contactsScreen.favoriteContacts);

		contactsScreen.favoritesList.setAdapter(contactsScreen.adapter);
		contactsScreen.sideSelector.setListView(contactsScreen.favoritesList);
		contactsScreen.adapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		// noop
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// noop
	}
}
