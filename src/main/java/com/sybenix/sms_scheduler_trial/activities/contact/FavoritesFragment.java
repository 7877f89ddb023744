/*
 * Shows the favorite contacts, those flagged selected in the application's loaded contacts, in a
 * filterable list with a side selector, and tracks which of their numbers are chosen as
 * recipients. Choices live in the static selectedRecipients list, which onCreate clears, and each
 * add or remove also updates the shared SelectContacts.selectedCount and the action bar title.
 * onActivityCreated looks up the views from the activity, rebuilds favoriteContacts and
 * visibleCount, then wires the adapter and listeners. onStart finishes the activity with
 * RESULT_CANCELED if contacts are not loaded, and the ad view follows the resume, pause and
 * destroy callbacks.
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

public class FavoritesFragment extends Fragment {
	
	ListView favoritesList;
	FavoritesAdapter adapter;
	EditText filterText;
	ImageView clearFilterButton;
	CheckBox selectAllCheck;
	RelativeLayout selectAllSpace;
	SideSelector sideSelector;
	private AdView adView;
	
	/**
	 * Static, so one list is shared by every instance and outlives any single fragment; each entry
	 * is one chosen contact number.
	 */
	public static ArrayList<Recipient> selectedRecipients = new ArrayList<Recipient>();
	ArrayList<SelectableItem> favoriteContacts=new ArrayList<SelectableItem>();
	
	private LinearLayout listLayout;
	private LinearLayout blankLayout;
	
	/**
	 * Count of numbers across all favorites; select-all is checked when selectedRecipients reaches
	 * exactly this size.
	 */
	int visibleCount=0;
	/**
	 * addRecipient skips numbers already present, so calling this twice adds no duplicates.
	 */
	final void addAllRecipients(){
		
		for( int i=0; i<favoriteContacts.size(); i++){
	    	for(int j=0; j<favoriteContacts.get(i).numbers.size(); j++){		
	    		addRecipient(favoriteContacts.get(i), favoriteContacts.get(i).numbers.get(j));
	    	}	    	
	    }			
	}
	
/**
 * Walks every number of every favorite through removeRecipient; numbers with no matching recipient
 * are left alone.
 */
final void removeAllRecipients(){
		
		for( int i=0; i<favoriteContacts.size(); i++){
	    	for(int j=0; j<favoriteContacts.get(i).numbers.size(); j++){		
	    		removeRecipient(favoriteContacts.get(i).numbers.get(j));
	    	}	    	
	    }			
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_favorite_contacts, container, false);
	}
	
	public void addRecipient(SelectableItem contact, ContactEntry number){
		boolean found=false;
		for(int i=0; i<selectedRecipients.size(); i++){
			// A recipient is matched by its contactId against the contact id and its number
			// against the entry's number.
			if(selectedRecipients.get(i).contactId==contact.id){
				if(number.number.equals(selectedRecipients.get(i).number)){
					found=true;
					break;
				}  
			}
		}
		if(!found){
			Recipient recipient = new Recipient(-1L, 2, contact.name, contact.id, -1L, 0, 0, number.number, number.label);
		
			// A single -1 entry goes into both groupIds and groupTypes, keeping the two lists the
			// same length.
			recipient.groupIds.add((long) -1);
			recipient.groupTypes.add(-1);

			selectedRecipients.add(recipient);
			
			// Equality only, e.g. with visibleCount 4 the box checks when the fourth recipient is
			// added.
			if(visibleCount==selectedRecipients.size()){
				selectAllCheck.setChecked(true);
			}
			// selectedCount is static on SelectContacts; e.g. after the third add the title reads
			// titleText followed by " (3)".
			SelectContacts.selectedCount++;
			getActivity().getActionBar().setTitle(SelectContacts.titleText+" ("+String.valueOf(SelectContacts.selectedCount)+")");

		}
	}
	
	public void removeRecipient(ContactEntry number){
		for(int i=0; i<selectedRecipients.size(); i++){
			// Here the match uses number.id, not a contact id; only the first recipient matching
			// both id and number is removed.
			if(number.id==selectedRecipients.get(i).contactId){
				if(number.number.equals(selectedRecipients.get(i).number)){
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("From", "Contacts List");

					// Break right after removal because the loop index would be stale, so at most
					// one recipient goes per call.
					selectedRecipients.remove(i);
					SelectContacts.selectedCount--;
					getActivity().getActionBar().setTitle(SelectContacts.titleText+" ("+String.valueOf(SelectContacts.selectedCount)+")");
					// Any removal means not every number is chosen, so select-all is unchecked.
					selectAllCheck.setChecked(false);
					break;
				}  
			}
		}	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		Logger.log("ULKA ...........FavoritesFragment...onCreate...");
		
		// Clears the static list so a newly created fragment starts without recipients left by a
		// previous instance.
		selectedRecipients.clear();
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		Logger.log("ULKA.....FavoritesFragment..onActivityCreated...");
		
		// Views are found through the activity, so this runs only once the fragment's layout,
		// inflated in onCreateView, is attached.
		filterText=(EditText) (getActivity()).findViewById(R.id.favorites_filter_text);
		clearFilterButton=(ImageView) (getActivity()).findViewById(R.id.favorites_clear_filter_button);
		selectAllCheck=(CheckBox) (getActivity()).findViewById(R.id.favorites_select_all_check);
		selectAllSpace=(RelativeLayout) (getActivity()).findViewById(R.id.favorites_select_all_space);
		sideSelector=(SideSelector) (getActivity()).findViewById(R.id.side_selector2);
		
		adView=(AdView) (getActivity()).findViewById(R.id.adView_fav);
    	adView.setVisibility(View.VISIBLE);
		adView.loadAd(new AdRequest.Builder().build());
		
		// Cleared first so repeated calls rebuild rather than append, and visibleCount restarts
		// from zero.
		favoriteContacts.clear();
		visibleCount=0;
		
    	// Only contacts flagged selected become favorites; visibleCount sums all their numbers,
    	// e.g. favorites with 1 and 3 numbers give 4.
    	for(int i=0; i< SmsSchedulerApplicationTrial.contacts.size(); i++){
    		if(SmsSchedulerApplicationTrial.contacts.get(i).selected){
    			favoriteContacts.add(SmsSchedulerApplicationTrial.contacts.get(i));
    			visibleCount=visibleCount+SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();
    		}
    	}
    	
		favoritesList=(ListView) (getActivity()).findViewById(R.id.contacts_tabs_favorite_contacts_list);
		
		listLayout=(LinearLayout) (getActivity()).findViewById(R.id.contacts_tabs_favorites_list_layout);
		blankLayout=(LinearLayout) (getActivity()).findViewById(R.id.contacts_tabs_favorites_blank_layout);
		
		adapter=new FavoritesAdapter(this, getActivity(), favoriteContacts);
		favoritesList.setAdapter(adapter);
		
		// The side selector is bound to the list after its adapter is set.
		sideSelector.setListView(favoritesList);
		
		selectAllCheck.setChecked(false);
    	
    	// An empty favorites list swaps the list layout for the blank layout.
    	if(favoriteContacts.size()!=0){
    		
    		blankLayout.setVisibility(LinearLayout.GONE);
    		listLayout.setVisibility(LinearLayout.VISIBLE);
    	}else{
    		listLayout.setVisibility(LinearLayout.GONE);
    		blankLayout.setVisibility(LinearLayout.VISIBLE);
    	}
    	
    	//Add text changed listner to filter text
		filterText.addTextChangedListener(new ContactsSearchWatcher(this));
		
		clearFilterButton.setOnClickListener(new ClearSearchListener(this));
		
		selectAllCheck.setOnClickListener(new SelectionToggleListener(this));
		selectAllSpace.setOnClickListener(new FavoritesSelectAllRowListener(this));
	}
	
	@Override
	public void onStart(){
		super.onStart();
		
		Logger.log("ULKA ...........FavoritesFragment...onStart...");
		
		// Favorites are built from the application's contacts, so without them the activity ends
		// with RESULT_CANCELED and an empty intent.
		if(!SmsSchedulerApplicationTrial.contactsLoaded){
			Logger.log("ULKA.......isDataLoaded=FALSE.....######@@@@$$$$$$$%%%%%...FavoritesFragment..finish activity");

			Intent returnIntent=new Intent();
    		getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
    		getActivity().finish();
		}
	}
	
	@Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

	@Override
    public void onPause() {
        // The ad is paused before super.onPause and destroyed before super.onDestroy; the null
        // checks cover callbacks that come before onActivityCreated sets adView.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

	@Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
	}
}
