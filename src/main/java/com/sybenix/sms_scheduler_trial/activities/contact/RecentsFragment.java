/*
 * Tab showing recently used numbers, read through SmsDatabase into three index-aligned lists that
 * RecentsAdapter binds row by row. The static selectedRecipients list holds this tab's picks and
 * is edited by the row and check-box listeners. onActivityCreated loads the rows and chooses
 * between the list and an empty-state layout. onStart cancels the whole activity if contacts are
 * not loaded; otherwise, when the loadRecentContacts preference is "1", it re-links each stored
 * number to the loaded contacts, reloads the lists and sets the flag back to "0". An AdView on the
 * tab is paused, resumed and destroyed along with the fragment.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;

public class RecentsFragment extends Fragment {

	private LinearLayout blankLayout;

	private RelativeLayout listLayout;
	private ListView contactsListView;
	private AdView adView;
	private RecentsAdapter adapter;
	private SmsDatabase database;
	/**
	 * Static, so every adapter and listener reaches it without a fragment reference, and it lives
	 * on past this instance until the next onCreate clears it.
	 */
	public static ArrayList selectedRecipients = new ArrayList();
	/**
	 * rowIds, contactIds and contactNumbers are each filled from the same cursor row, so index i
	 * in all three describes one recent entry; a contact id of -1 marks a number with no linked
	 * contact.
	 */
	ArrayList rowIds = new ArrayList();
	ArrayList contactIds = new ArrayList();
	ArrayList contactNumbers = new ArrayList();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("NOVA ...........RecentsFragment...onCreate..");
		// Each new fragment starts with no picks, dropping any left over from an earlier instance.
		selectedRecipients.clear();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_recents, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.log("NOVA.....RecentsFragment..onActivityCreated...");

		database = new SmsDatabase(getActivity());
		contactsListView = (ListView) getActivity().findViewById(R.id.contacts_tabs_recents_list);
		listLayout = (RelativeLayout) getActivity().findViewById(R.id.contacts_tabs_recents_list_layout);

		blankLayout = (LinearLayout) getActivity().findViewById(R.id.contacts_tabs_recents_blank_layout);

		adView = (AdView) getActivity().findViewById(R.id.adView_rec);
		adView.setVisibility(View.VISIBLE);
		// Start loading the ad in the background.
		adView.loadAd(new AdRequest.Builder().build());

		// The database is opened only for this query and closed once the cursor has been read.
		database.open();
		Cursor recentsCursor = database.queryRecents();
		// With no rows, no adapter is created and adapter stays null; onStart checks for that
		// before notifying.
		if (recentsCursor.getCount() == 0) {
			listLayout.setVisibility(View.GONE);
			blankLayout.setVisibility(View.VISIBLE);
		} else {
			blankLayout.setVisibility(View.GONE);
			listLayout.setVisibility(View.VISIBLE);

			// Cleared before filling, so running this again does not append duplicate rows.
			rowIds.clear();
			contactIds.clear();
			contactNumbers.clear();

			if (recentsCursor.moveToFirst()) {
				do {
					rowIds.add(recentsCursor.getLong(recentsCursor
							.getColumnIndex("_id")));
					contactIds.add(recentsCursor.getLong(recentsCursor
							.getColumnIndex("contact_id")));
					contactNumbers
							.add(recentsCursor.getString(recentsCursor
									.getColumnIndex("contact_number")));
				} while (recentsCursor.moveToNext());
			}

			// ArrayAdapter keeps the rowIds list it was given, so later in-place refills show up
			// after notifyDataSetChanged.
			adapter = new RecentsAdapter(this);
			contactsListView.setAdapter(adapter);

		}
		recentsCursor.close();
		database.close();

	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.log("NOVA ...........RecentsFragment...onStart...");
		SharedPreferences settings = getActivity().getSharedPreferences(
				Home.prefsName, Context.MODE_PRIVATE);
		// When the application's contacts are not loaded, the whole selection activity is
		// cancelled instead of showing this tab.
		if (!SmsSchedulerApplicationTrial.contactsLoaded) {
			Logger.log("NOVA....RecentsFragment...isDataLoaded=FALSE...######@@@@$$$$$$$%%%%%.....finish activity");
			Intent returnIntent = new Intent();
			getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
			getActivity().finish();
		} else {
			// The flag is a string preference, so any value other than "1", including a missing
			// key read as "0", skips the re-link.
			if (settings.getString("loadRecentContacts", "0").equals("1")) {

				// Re-link the recent numbers with the loaded contacts, then reload the list
				database.open();

				for (int i = 0; i < rowIds.size(); i++) {

					// A linked number is checked against its contact's current entries; if either
					// the contact or that exact number is gone, addRecent is called with -1 for
					// it.
					if ((Long) contactIds.get(i) != -1) {
						// Stays true both when no contact has the id and when the contact has no
						// entry with this number.
						boolean notFound = true;
						for (int j = 0; j < SmsSchedulerApplicationTrial.contacts.size(); j++) {

							if (SmsSchedulerApplicationTrial.contacts.get(j).id == (Long) contactIds
									.get(i)) {
								for (int k = 0; k < SmsSchedulerApplicationTrial.contacts
										.get(j).numbers.size(); k++) {

									if (SmsSchedulerApplicationTrial.contacts.get(j).numbers
											.get(k).number
											.equals(contactNumbers.get(i))) {
										notFound = false;
										break;

									}
								}
								break;
							}

						}

						if (notFound) {
							database.addRecent(-1,
									(String) contactNumbers.get(i));
						}
					} else if ((Long) contactIds.get(i) == -1) {

						// An unlinked number is searched across all contacts, the first contact
						// owning that exact number is passed to addRecent, and the labeled break
						// ends both loops.
						outer: for (int j = 0; j < SmsSchedulerApplicationTrial.contacts
								.size(); j++) {
							for (int k = 0; k < SmsSchedulerApplicationTrial.contacts
									.get(j).numbers.size(); k++) {

								if (SmsSchedulerApplicationTrial.contacts.get(j).numbers
										.get(k).number
										.equals(contactNumbers.get(i))) {
									database.addRecent(
											SmsSchedulerApplicationTrial.contacts
													.get(j).id,
											(String) contactNumbers.get(i));
									break outer;
								}
							}
						}

					}

				}
				database.close();

				// The lists are rebuilt from a fresh query so they reflect the addRecent calls
				// made above.
				database.open();
				Cursor recentsCursor = database.queryRecents();
				rowIds.clear();
				contactIds.clear();
				contactNumbers.clear();
				if (recentsCursor.moveToFirst()) {
					do {

						rowIds.add(recentsCursor.getLong(recentsCursor
								.getColumnIndex("_id")));
						contactIds.add(recentsCursor.getLong(recentsCursor
								.getColumnIndex("contact_id")));
						contactNumbers
								.add(recentsCursor.getString(recentsCursor
										.getColumnIndex("contact_number")));
					} while (recentsCursor.moveToNext());
				}

				recentsCursor.close();
				database.close();
				// adapter is null when onActivityCreated found no rows, and then only the lists
				// are refreshed.
				if (adapter != null)
					adapter.notifyDataSetChanged();

				// Setting the flag back to "0" makes the re-link run once each time the flag is
				// set to "1".
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("loadRecentContacts", "0");
				editor.commit();

			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume the AdView.
		if (adView != null)
			adView.resume();
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
		
	}

	/**
	 * The null checks cover the case where onActivityCreated never ran and adView was never
	 * assigned.
	 */
	@Override
	public void onDestroy() {
		// Destroy the AdView.
		if (adView != null)
			adView.destroy();
		super.onDestroy();
		
	}

}
