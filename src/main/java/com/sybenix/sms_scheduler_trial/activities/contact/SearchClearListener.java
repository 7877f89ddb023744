/*
 * Click handler that resets the contact search. It empties the filter text, refills contactGroups
 * with every loaded contact and recounts visibleCount. It then installs a fresh
 * ContactsListAdapter on the list view. The select-all bar and side index are hidden only when
 * there are no contacts at all.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;

class SearchClearListener implements View.OnClickListener {
	final ContactsList list;
	
	SearchClearListener(ContactsList list) {
		this.list = list;
	}

	@Override
	public void onClick(View v) {

		list.filterText.setText("");

		list.filterText.setHint(list.getString(R.string.search_contact));

		list.contactGroups.clear();
		// visibleCount counts entries, not contacts: two contacts with 2 and 3 entries give 5.
		list.visibleCount = 0;

		for (int j = 0; j < SmsSchedulerApplicationTrial.contacts.size(); j++) {
			list.contactGroups.add(SmsSchedulerApplicationTrial.contacts
					.get(j));
			list.visibleCount = list.visibleCount + SmsSchedulerApplicationTrial.contacts.get(j).numbers
					.size();
		}
		// Select-all is unchecked here without adding or removing any selection.
		list.selectAllCheckBox.setChecked(false);
		if (list.contactGroups.size() == 0) {
			list.selectAllSpace.setVisibility(View.GONE);
			list.sideSelector.setVisibility(View.GONE);
		} else {
			list.selectAllSpace.setVisibility(View.VISIBLE);
			list.sideSelector.setVisibility(View.VISIBLE);
		}

		list.clearFilterButton.setImageResource(R.drawable.ic_action_search);

		// A new adapter is built over the refilled contactGroups, and the side selector is pointed
		// at the list again after setAdapter.
		list.adapter = new ContactsListAdapter(list, list,
				list.contactGroups);

		list.listView.setAdapter(list.adapter);
		list.sideSelector.setListView(list.listView);
		list.adapter.notifyDataSetChanged();

	}

}
