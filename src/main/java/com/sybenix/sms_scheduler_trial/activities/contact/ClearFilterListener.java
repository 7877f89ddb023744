/*
 * Restores the full contact list when the filter button is tapped. It empties the search field,
 * refills the fragment's filteredContacts from the application-wide contact list, recounts
 * visibleCount and installs a new adapter. It writes the fragment's view fields, which
 * onActivityCreated() sets, so it needs that setup done first.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;

class ClearFilterListener implements View.OnClickListener {

    final NativeContactsFragment fragment;

    ClearFilterListener(NativeContactsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        fragment.filterText.setText("");
        fragment.filterText.setHint(fragment.getString(R.string.search_contact));

        fragment.filteredContacts.clear();
        // Counts phone numbers, not contacts, since select-all is ticked by comparing this with
        // the number of Recipient entries; contacts with 1 and 3 numbers give 4.
        fragment.visibleCount = 0;
        for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
            fragment.filteredContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
            fragment.visibleCount += SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();
        }
        fragment.selectAllCheck.setChecked(false);

        if (fragment.filteredContacts.size() == 0) {
            fragment.selectAllSpace.setVisibility(View.GONE);
            fragment.sideSelector.setVisibility(View.GONE);
        }
        else {
            fragment.selectAllSpace.setVisibility(View.VISIBLE);
            fragment.sideSelector.setVisibility(View.VISIBLE);
        }

        fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);

        // A new adapter is built rather than notifying the old one, so the letter sections are
        // computed again from the refilled list.
        fragment.adapter = new ContactsAdapter(fragment, fragment.getActivity(), fragment.filteredContacts);
        fragment.contactsListView.setAdapter(fragment.adapter);
        fragment.sideSelector.setListView(fragment.contactsListView);
        fragment.adapter.notifyDataSetChanged();
    }
}
