/*
 * Handles a tap on a recent row's check box, whose checked state has already flipped by the time
 * onClick runs. When the box is now checked, it builds a Recipient for the row and adds it to
 * RecentsFragment.selectedRecipients. It then increments SelectContacts.selectedCount and shows
 * the count in the action bar title. When the box is now unchecked, it removes the first selection
 * matching the row and decrements the count. Linked rows get the contact's name and number label,
 * and rows with id -1 use the number as both name and number.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.Recipient;

import java.util.HashMap;

class RecentsCheckClickListener implements View.OnClickListener {
	final RecentsAdapter adapter;
	private final RecentsViewHolder holder;
	private final int position;

	RecentsCheckClickListener(RecentsAdapter adapter, RecentsViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		// isChecked reflects the new state, so true means the user has just checked the box.
		if (holder.checkBox.isChecked()) {
			if ((Long) adapter.fragment.contactIds.get(position) != -1) {

				// If no loaded contact has this id, nothing is added and the count stays
				// unchanged.
				for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
					if (SmsSchedulerApplicationTrial.contacts.get(i).id == (Long) adapter.fragment.contactIds
							.get(position)) {
						String numberType = "";
						// numberType stays empty when none of the contact's entries has exactly
						// this number.
						for (int k = 0; k < SmsSchedulerApplicationTrial.contacts
								.get(i).numbers.size(); k++) {
							if (SmsSchedulerApplicationTrial.contacts.get(i).numbers
									.get(k).number
									.equals((String) adapter.fragment.contactNumbers
											.get(position))) {
								numberType = SmsSchedulerApplicationTrial.contacts
										.get(i).numbers.get(k).label;
								break;
							}
						}
						// Built the same way as on a row click, so getView matches it by contact
						// id and number.
						Recipient r = new Recipient(-1, 2,
								SmsSchedulerApplicationTrial.contacts.get(i).name,
								SmsSchedulerApplicationTrial.contacts.get(i).id, -1, 0,
								0, (String) adapter.fragment.contactNumbers
										.get(position), numberType);

						r.groupIds.add(-1L);
						r.groupTypes.add(-1);
						RecentsFragment.selectedRecipients.add(r);
						// The static count goes up once per added Recipient; after a third pick
						// the title reads, for example, titleText + " (3)".
						SelectContacts.selectedCount = SelectContacts.selectedCount + 1;
						adapter.fragment.getActivity().getActionBar()
								.setTitle(SelectContacts.titleText + " ("+ SelectContacts.selectedCount + ")");

						break;

					}

			}

			} else if ((Long) adapter.fragment.contactIds.get(position) == -1) {

				// Type-1 Recipient for an unlinked number. getView matches it by displayName.
				Recipient r = new Recipient(-1, 1,
						(String) adapter.fragment.contactNumbers.get(position),
						-1, -1, 0, 0, (String) adapter.fragment.contactNumbers
								.get(position), "");
				r.groupIds.add(-1L);
				r.groupTypes.add(-1);
				RecentsFragment.selectedRecipients.add(r);
				SelectContacts.selectedCount = SelectContacts.selectedCount + 1;
				adapter.fragment.getActivity().getActionBar()
						.setTitle(SelectContacts.titleText + " ("+ SelectContacts.selectedCount + ")");

			}
			
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("From", "Recents");
			parameters.put("Is Primary Number", "no");

			} else {

				HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("From", "Recents");

				// Only the first match is removed; the break also stops the loop before the index
				// could skip the element that remove shifts into slot j.
				for (int j = 0; j < RecentsFragment.selectedRecipients.size(); j++) {
					// Linked rows match on contact id and number together, the same test getView
					// uses to check the box.
					if ((Long) adapter.fragment.contactIds.get(position) != -1) {
						if ((Long) adapter.fragment.contactIds.get(position) == ((Recipient) RecentsFragment.selectedRecipients
								.get(j)).contactId
								&& ((String) adapter.fragment.contactNumbers.get(position))
										.equals(((Recipient) RecentsFragment.selectedRecipients.get(j)).number)) {
							RecentsFragment.selectedRecipients.remove(j);
							SelectContacts.selectedCount = SelectContacts.selectedCount - 1;
							adapter.fragment.getActivity().getActionBar()
									.setTitle(SelectContacts.titleText + " ("
											+ SelectContacts.selectedCount + ")");
							break;
						}

					} else if ((Long) adapter.fragment.contactIds.get(position) == -1) {
						// Unlinked rows match on displayName alone, which for selections built
						// from unlinked rows holds the bare number.
						if (((Recipient) RecentsFragment.selectedRecipients.get(j)).displayName
								.equals((String) adapter.fragment.contactNumbers
										.get(position))) {
							RecentsFragment.selectedRecipients.remove(j);
							SelectContacts.selectedCount = SelectContacts.selectedCount - 1;
							adapter.fragment.getActivity().getActionBar()
									.setTitle(SelectContacts.titleText + " ("
											+ SelectContacts.selectedCount + ")");
							break;
						}
					}
				}
			}
		}

}
