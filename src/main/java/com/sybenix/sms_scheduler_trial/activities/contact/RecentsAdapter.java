/*
 * Builds each row of the recent-numbers list from the fragment's index-aligned lists rowIds,
 * contactIds and contactNumbers, and reuses inflated rows through a RecentsViewHolder kept in the
 * row tag. A row tied to a contact id is looked up in the application-wide contacts list to show
 * the contact's name and labeled number, while a row with id -1 shows the bare number. The check
 * box state is recomputed from RecentsFragment.selectedRecipients on every bind. Fresh row and
 * check-box listeners are attached for each position, so clicks edit that same shared list.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.Recipient;

/**
 * Backed by rowIds, so the item count equals the number of recent rows, and contactIds and
 * contactNumbers must stay index-aligned with it.
 */
class RecentsAdapter extends ArrayAdapter {
	final RecentsFragment fragment;

	RecentsAdapter(RecentsFragment fragment) {
		super(fragment.getActivity(), R.layout.contacts_list_row,
				fragment.rowIds);
		this.fragment = fragment;
	}

	// recycling views

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a recycled row whose holder is reused, so only the first bind
		// of a row pays for inflation and findViewById.
		View row = convertView;
		RecentsViewHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = fragment.getActivity()
					.getLayoutInflater();
			row = inflater.inflate(R.layout.contacts_list_row, parent,
					false);

			holder = new RecentsViewHolder(fragment);
			holder.nameView = (TextView) row
					.findViewById(R.id.contact_list_row_contact_name);
			holder.numberView = (TextView) row
					.findViewById(R.id.contact_list_row_contact_number);
			holder.checkBox = (CheckBox) row
					.findViewById(R.id.contact_list_row_contact_check);
			holder.primaryLayout = (RelativeLayout) row
					.findViewById(R.id.contact_list_primary_contact_space);
			row.setTag(holder);

		} else {
			holder = (RecentsViewHolder) row.getTag();
		}
		
		// Reset first, because a recycled row may still carry the checked state of the position it
		// showed before.
		holder.checkBox.setChecked(false);

		// Linked row: checked when a selected Recipient has this contact id in contactId and
		// this number in number.
		if ((Long) fragment.contactIds.get(position) != -1) {
			// check selected
			for (int j = 0; j < RecentsFragment.selectedRecipients.size(); j++) {
				// A selection matches only when both contact id and number agree, so two numbers
				// of one contact are checked independently.
				if ((Long) fragment.contactIds.get(position) == ((Recipient) RecentsFragment.selectedRecipients
						.get(j)).contactId
						&& ((String) fragment.contactNumbers.get(position))
								.equals(((Recipient) RecentsFragment.selectedRecipients.get(j)).number)) {
					holder.checkBox.setChecked(true);
					break;
				}
			}

			// Until the contact is found below, the row shows the bare number, as an unlinked row does.
			holder.nameView.setText((String) fragment.contactNumbers.get(position));
			holder.numberView.setText("");
			// Linear search of the loaded contacts by id; if none matches, the bare-number text
			// set above stays.
			for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
				if (SmsSchedulerApplicationTrial.contacts.get(i).id == (Long) fragment.contactIds
						.get(position)) {
					holder.nameView
							.setText(SmsSchedulerApplicationTrial.contacts.get(i).name);

					holder.numberView
							.setText((String) fragment.contactNumbers
									.get(position));

					// Finds the contact entry with this exact number string to borrow its label;
					// with no match the number stays shown without a prefix.
					for (int k = 0; k < SmsSchedulerApplicationTrial.contacts
							.get(i).numbers.size(); k++) {

						if (SmsSchedulerApplicationTrial.contacts.get(i).numbers
								.get(k).number
								.equals((String) fragment.contactNumbers
										.get(position))) {
							String numberType = SmsSchedulerApplicationTrial.contacts
									.get(i).numbers.get(k).label;
							// With a matching entry, the number gets that entry's label as
							// a prefix, e.g. numberType + ": " + "555".
							holder.numberView
									.setText(numberType
											+ ": "
											+ (String) fragment.contactNumbers
													.get(position));

							break;

						}
					}
					// Stops after the first contact carrying this id.
					break;
				}
			}
		} else if ((Long) fragment.contactIds.get(position) == -1) {
			// Unlinked row: matched on displayName, and the number itself serves as the name.
			for (int j = 0; j < RecentsFragment.selectedRecipients.size(); j++) {
				// For unlinked rows the number was stored as displayName, so it is compared with
				// the row's number; the contactId test limits matches to selections that are also
				// unlinked (-1).
				if ((Long) fragment.contactIds.get(position) == ((Recipient) RecentsFragment.selectedRecipients
						.get(j)).contactId
						&& (((Recipient) RecentsFragment.selectedRecipients.get(j)).displayName)
								.equals((String) fragment.contactNumbers
										.get(position))) {
					holder.checkBox.setChecked(true);
					break;
				}
			}

			holder.nameView.setText((String) fragment.contactNumbers
					.get(position));
			holder.numberView.setText("");
		}

		// New listeners on each bind capture this row's current position rather than the one the
		// recycled view showed before.
		holder.primaryLayout.setOnClickListener(new RecentsRowClickListener(this, holder, position));
		
		holder.checkBox.setOnClickListener(new RecentsCheckClickListener(this, holder, position));

		return row;
	}

}
