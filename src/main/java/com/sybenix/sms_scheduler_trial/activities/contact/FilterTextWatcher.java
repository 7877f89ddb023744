/*
 * Refilters the contact list after every edit of the search field. A non-empty query is stripped
 * of the characters . + * ( ) { } [ ] - and then matched, case-insensitively and as literal text,
 * against each contact's name and then its numbers. An empty field restores the full list. In both
 * cases it refills the fragment's filteredContacts and visibleCount, unticks select-all, shows or
 * hides the select-all row and letter index, and installs a new adapter.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;

import java.util.regex.Pattern;

class FilterTextWatcher implements TextWatcher {

    final NativeContactsFragment fragment;

    FilterTextWatcher(NativeContactsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void afterTextChanged(Editable s) {
        if (s.toString().length() != 0) {

            // Drops formatting characters from the query; for example "+1 (555)" becomes "1 555".
            String searchString = s.toString().replaceAll("\\.|\\+|\\*|\\(|\\)|\\{|\\}|\\[|\\]|\\-", "");
            // A query made only of stripped characters, such as "--", leaves nothing to match. The
            // method then returns before touching the list, adapter or select-all box.
            if (searchString.length() < 1)
                return;

            fragment.filteredContacts.clear();
            fragment.visibleCount = 0;
            for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
                // Pattern.quote makes the remaining query literal, so characters such as ? or $
                // match themselves.
                Pattern filterTextPattern = Pattern.compile(Pattern.quote(searchString), Pattern.CASE_INSENSITIVE);
                if (filterTextPattern.matcher(SmsSchedulerApplicationTrial.contacts.get(i).name).find())
                {
                    fragment.filteredContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
                    fragment.visibleCount += SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();

                } else {
                    // The number loop runs only when the name did not match, and the break stops
                    // at the first matching number, so each contact is added at most once.
                    for (int j = 0; j < SmsSchedulerApplicationTrial.contacts.get(i).numbers.size(); j++) {
                        if (filterTextPattern.matcher(SmsSchedulerApplicationTrial.contacts.get(i).numbers.get(j).number).find())
                        {
                            fragment.filteredContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
                            fragment.visibleCount += SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();
                            break;
                        }
                    }
                }
            }
            // The cancel icon shows while a filter is active; ClearFilterListener and an empty
            // field put the search icon back.
            fragment.clearFilterButton.setImageResource(R.drawable.ic_action_cancel);
        } else {
            fragment.filteredContacts.clear();
            fragment.visibleCount = 0;
            for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
                fragment.filteredContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
                fragment.visibleCount += SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();
            }

            fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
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

        fragment.adapter = new ContactsAdapter(fragment, fragment.getActivity(), fragment.filteredContacts);
        fragment.contactsListView.setAdapter(fragment.adapter);
        fragment.sideSelector.setListView(fragment.contactsListView);
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
