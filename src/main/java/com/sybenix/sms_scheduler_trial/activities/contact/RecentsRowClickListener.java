/*
 * Handles a tap on the body of a recent row, treating it as a toggle for that row's check box. The
 * tap does not land on the box, so the listener reads the box's current state and sets the box
 * itself. It then adds or removes a Recipient in RecentsFragment.selectedRecipients and adjusts
 * SelectContacts.selectedCount and the action bar title. The Recipients built here carry the same
 * values as those from RecentsCheckClickListener, so either control can undo a pick made through
 * the other.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.Recipient;

import java.util.HashMap;

class RecentsRowClickListener implements View.OnClickListener {
	final RecentsAdapter adapter;
	private final RecentsViewHolder holder;
	private final int position;

	RecentsRowClickListener(RecentsAdapter adapter, RecentsViewHolder holder, int position) {
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Unchecked means the row is not selected yet, so this branch selects it.
		if (!holder.checkBox.isChecked()) {

			// The box is set before the lookup, so it shows checked even when no loaded contact
			// has the row's id and nothing gets added.
			holder.checkBox.setChecked(true);

			if ((Long) adapter.fragment.contactIds.get(position) != -1) {

				for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
					if (SmsSchedulerApplicationTrial.contacts.get(i).id == (Long) adapter.fragment.contactIds
							.get(position)) {

						String numberType = "";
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

						// Type 2, built from the contact's name and id, the tapped number and its
						// label, which stays empty when no entry matches.
						Recipient r = new Recipient(-1, 2,
								SmsSchedulerApplicationTrial.contacts.get(i).name,
								SmsSchedulerApplicationTrial.contacts.get(i).id, -1, 0,
								0, (String) adapter.fragment.contactNumbers
										.get(position), numberType);
						// Each new Recipient starts with a single -1 in both groupIds and
						// groupTypes.
						r.groupIds.add(-1L);
						r.groupTypes.add(-1);
						RecentsFragment.selectedRecipients.add(r);
						SelectContacts.selectedCount = SelectContacts.selectedCount + 1;
						adapter.fragment.getActivity().getActionBar()
								.setTitle(SelectContacts.titleText + " ("+ SelectContacts.selectedCount + ")");

						break;

					}

				}

			} else if ((Long) adapter.fragment.contactIds.get(position) == -1) {
				HashMap<String, String> parameters = new HashMap<String, String>();
				parameters.put("From", "Recents");
				parameters.put("Is Primary Number", "no");

				// An unlinked number becomes a type-1 Recipient with contact id -1, using the raw
				// number as both its name and its number.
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

		} else {

			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("From", "Recents");

			// Cleared before the search, so the box shows unchecked even if no selection matches.
			holder.checkBox.setChecked(false);
			// Only the first matching selection is removed, and the break ends the loop right
			// after remove shifts the later items down.
			for (int j = 0; j < RecentsFragment.selectedRecipients.size(); j++) {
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
