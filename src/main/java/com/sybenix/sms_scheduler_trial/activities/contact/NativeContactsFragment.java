/*
 * Shows the device contacts as a checkable list and keeps the user's picks as Recipient objects in
 * the static selectedRecipients. onActivityCreated() finds the views, copies every contact from
 * the application-wide list into filteredContacts, builds the adapter and wires the filter, clear
 * and select-all listeners. Those listeners and the adapter then read and write this fragment's
 * package-private fields directly. addRecipient(), removeRecipient(), selectAllFiltered() and
 * deselectAllFiltered() change the selection, and each moves SelectContacts.selectedCount by one
 * for every Recipient it adds or removes. onStart() finishes the activity with RESULT_CANCELED
 * when the application reports its contacts as not loaded.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;
import com.sybenix.sms_scheduler_trial.utils.Logger;
import com.sybenix.sms_scheduler_trial.utils.SideSelector;

import java.util.ArrayList;
import java.util.HashMap;

public class NativeContactsFragment extends Fragment {
	/**
	 * Static, so the picks are shared with the adapter and the listeners. It holds only Recipient
	 * objects, and onCreate() empties it.
	 */
	public static ArrayList selectedRecipients = new ArrayList();
	EditText filterText;
	ImageView clearFilterButton;
	ListView contactsListView;
	CheckBox selectAllCheck;
	RelativeLayout selectAllSpace;
	SideSelector sideSelector;
	/**
	 * Total phone numbers across filteredContacts; two contacts with 2 numbers each give 4. It is
	 * compared with selectedRecipients.size() to decide when select-all is ticked.
	 */
	int visibleCount = 0;
	ContactsAdapter adapter;
	/**
	 * The contacts now shown, as SelectableItem objects taken from the application contact list;
	 * the adapter is built over this same list object.
	 */
	ArrayList filteredContacts = new ArrayList();
	private LinearLayout listLayout;
	private LinearLayout blankLayout;
	private AdView adView;

	/**
	 * Adds a Recipient for every number of every filtered contact that is not already picked. It
	 * counts each addition in SelectContacts.selectedCount. It runs from
	 * SelectContactsTask.doInBackground(), so it neither ticks select-all nor sets the title;
	 * onPostExecute() does both.
	 */
	void selectAllFiltered() {
		boolean found;
		for (int i = 0; i < filteredContacts.size(); i++) {
			for (int j = 0; j < ((SelectableItem) filteredContacts.get(i)).numbers.size(); j++) {
				found = false;
				// An entry counts as picked when a Recipient's contactId equals the contact
				// id and its number equals the entry's number.
				for (int k = 0; k < selectedRecipients.size(); k++)
					if ((((Recipient) selectedRecipients.get(k)).contactId == ((SelectableItem) filteredContacts
							.get(i)).id)
							&& (((SelectableItem) filteredContacts.get(i)).numbers.get(j).number
									.equals(((Recipient) selectedRecipients.get(k)).number))) {
						found = true;
						break;
					}
				if (!found) {
					// Built with the same fixed arguments as in addRecipient(), with -1 added to
					// groupIds and groupTypes as there. Only name, contact id, number and label
					// come from the contact.
					Recipient recipient = new Recipient(-1L, 2,
							((SelectableItem) filteredContacts.get(i)).name,
							((SelectableItem) filteredContacts.get(i)).id, -1L,
							0, 0,
							((SelectableItem) filteredContacts
									.get(i)).numbers.get(j).number,
							((SelectableItem) filteredContacts
									.get(i)).numbers.get(j).label);
					recipient.groupIds.add(Long.valueOf(-1L));
					recipient.groupTypes.add(Integer.valueOf(-1));
					selectedRecipients.add(recipient);
					SelectContacts.selectedCount += 1;
				}
			}
		}
	}

	/**
	 * Removes every number of every filtered contact through removeRecipient(), so picks from
	 * contacts outside the current filter stay selected. Each removal also lowers the count and
	 * updates the title.
	 */
	void deselectAllFiltered() {
		for (int i = 0; i < filteredContacts.size(); i++)
			for (int j = 0; j < ((SelectableItem) filteredContacts.get(i)).numbers.size(); j++)
				removeRecipient(((SelectableItem) filteredContacts
						.get(i)).numbers.get(j));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_native_contacts,
				container, false);
		return rootView;
	}

	/**
	 * Picks one entry unless the same contact id and number pair is already selected, so repeated
	 * taps add nothing.
	 */
	public void addRecipient(SelectableItem contact, ContactEntry contactEntry) {
		boolean found = false;
		for (int k = 0; k < selectedRecipients.size(); k++)
			if ((((Recipient) selectedRecipients.get(k)).contactId == contact.id)
					&& (contactEntry.number
							.equals(((Recipient) selectedRecipients.get(k)).number))) {
				found = true;
				break;
			}
		if (!found) {
			Recipient recipient = new Recipient(-1L, 2, contact.name,
					contact.id, -1L, 0, 0, contactEntry.number,
					contactEntry.label);
			recipient.groupIds.add(Long.valueOf(-1));
			recipient.groupTypes.add(Integer.valueOf(-1));
			selectedRecipients.add(recipient);
			// Select-all is ticked once the picked count reaches the visible number count; with
			// visibleCount 3, the third pick makes them equal. The size used is that of the whole
			// selection, including picks outside the filter.
			if (visibleCount == selectedRecipients.size())
				selectAllCheck.setChecked(true);
			SelectContacts.selectedCount += 1;
			// Needs the fragment attached to an activity, since the count is shown in the action
			// bar title.
			getActivity().getActionBar()
					.setTitle(SelectContacts.titleText + " ("
							+ SelectContacts.selectedCount + ")");
		}
	}

	/**
	 * Removes the first Recipient that matches the entry's id and number. The break stops the loop
	 * right after remove() shifts the indexes. Select-all is cleared because a visible entry is
	 * now unpicked.
	 */
	public void removeRecipient(ContactEntry contactEntry) {
		for (int k = 0; k < selectedRecipients.size(); k++)
			if ((contactEntry.id == ((Recipient) selectedRecipients.get(k)).contactId)
					&& (contactEntry.number
							.equals(((Recipient) selectedRecipients.get(k)).number))) {
				HashMap<String, String> map = new HashMap<String, String>();
                map.put("From", "Contacts List");
				selectedRecipients.remove(k);
				SelectContacts.selectedCount -= 1;
				getActivity().getActionBar()
						.setTitle(SelectContacts.titleText + " ("
								+ SelectContacts.selectedCount + ")");
				selectAllCheck.setChecked(false);
				break;
			}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("TRACE ...........NativeContactsFragment...onCreate...");
		// Clears the static selection each time the fragment is created, so picks from an earlier
		// instance do not carry over.
		selectedRecipients.clear();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.log("TRACE.....NativeContactsFragment..onActivityCreated...");

		// Views are found through the activity's hierarchy, so this lookup runs in
		// onActivityCreated(), once the activity and this fragment's layout are in place.
		filterText = ((EditText) getActivity().findViewById(R.id.native_filter_text));
		clearFilterButton = ((ImageView) getActivity().findViewById(
				R.id.native_clear_filter_button));
		selectAllCheck = ((CheckBox) getActivity().findViewById(
				R.id.native_select_all_check));
		selectAllSpace = ((RelativeLayout) getActivity().findViewById(
				R.id.native_select_all_space));
        sideSelector = (SideSelector) getActivity().findViewById(R.id.side_selector1);
        adView = (AdView) getActivity().findViewById(R.id.adView_nat);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
		filteredContacts.clear();
		visibleCount = 0;
		// Starts with every contact shown and visibleCount as the sum of their numbers, the same
		// fill ClearFilterListener does.
		for (int i = 0; i < SmsSchedulerApplicationTrial.contacts.size(); i++) {
			filteredContacts
					.add(SmsSchedulerApplicationTrial.contacts
							.get(i));
			visibleCount += SmsSchedulerApplicationTrial.contacts
					.get(i).numbers.size();
		}

		contactsListView = ((ListView) getActivity().findViewById(
				R.id.contacts_tabs_native_contacts_list));
		listLayout = ((LinearLayout) getActivity().findViewById(
				R.id.contacts_tabs_native_list_layout));
		blankLayout = ((LinearLayout) getActivity().findViewById(
				R.id.contacts_tabs_native_blank_layout));

		adapter = new ContactsAdapter(this, getActivity(), filteredContacts);
		contactsListView.setAdapter(adapter);
        sideSelector.setListView(contactsListView);

		selectAllCheck.setChecked(false);

		// With no contacts at all, the blank layout replaces the list.
		if (filteredContacts.size() != 0) {
			blankLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);
		} else {
			listLayout.setVisibility(View.GONE);
			blankLayout.setVisibility(View.VISIBLE);
		}

		filterText.addTextChangedListener(new FilterTextWatcher(this));

		clearFilterButton.setOnClickListener(new ClearFilterListener(this));

		selectAllCheck.setOnClickListener(new SelectAllListener(this));

		selectAllSpace.setOnClickListener(new SelectAllRowListener(this));

	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.log("TRACE ...........NativeContactsFragment...onStart...");
		// When contacts are not loaded, the activity returns RESULT_CANCELED with an empty intent
		// and closes.
		if (!SmsSchedulerApplicationTrial.contactsLoaded) {
			Logger.log("TRACE....NativeContactsFragment...isDataLoaded=FALSE...######@@@@$$$$$$$%%%%%.....finish activity");
			Intent returnIntent = new Intent();
			getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
			getActivity().finish();
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // adView is set only in onActivityCreated(), so these guards cover any call that comes before it.
        if (adView != null)
            adView.resume();
    }

    @Override
    public void onPause() {
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
