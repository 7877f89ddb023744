package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;
import com.sybenix.sms_scheduler_trial.utils.Logger;
import com.sybenix.sms_scheduler_trial.utils.SideSelector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This class displays the contacts loaded by the application together with their phone
 * numbers. The user can pick numbers either to return them to the calling activity or
 * to create a new group from them.
 */
public class ContactsList extends Activity {

	ArrayList<SelectableItem> contactGroups = new ArrayList<SelectableItem>();
	/**
	 * selectedIds and selectedNumbers are parallel lists: index k pairs a contact id with one of
	 * its numbers. Every add and remove touches both lists at the same index, and no pair is
	 * stored twice. A contact with two chosen numbers therefore appears twice in selectedIds.
	 */
	ArrayList<Long> selectedIds = new ArrayList<Long>();
	ArrayList<String> selectedNumbers = new ArrayList<String>();
	
	/**
	 * Pairs received from the group edit activity, parallel by index; filled only when ORIGINATOR
	 * is "Group Edit Activity".
	 */
	private ArrayList<Long> originalIds = new ArrayList<Long>();
	private ArrayList<String> originalNumbers = new ArrayList<String>(); 
	
	private ArrayList<String> extraIds = new ArrayList<String>();

	ArrayList<String> selectedIdStrings = new ArrayList<String>();
	String groupName = "";

	SharedPreferences preferences;
	SmsDatabase groupStore = new SmsDatabase(this);
	ContactsListAdapter adapter;

	private String originator;
	/**
	 * Counts phone numbers, not contacts: two contacts with 2 and 1 numbers give 3. It is compared
	 * with selectedIds.size() to tick the select-all box.
	 */
	int visibleCount = 0;

	ListView listView;
	EditText filterText;
	ImageView clearFilterButton;
	CheckBox selectAllCheckBox;
	RelativeLayout selectAllSpace;

	SideSelector sideSelector;
	private LinearLayout contentLayout;
	private LinearLayout blankLayout;
	private AdView adView;

	/**
	 * Adds every phone number of every contact to the selected list, skipping
	 * the ones that are already selected, and updates the title count.
	 */
	final void collectSelections()
	{
		for (int i = 0; i < contactGroups.size(); i++) 
		{
			for (int j = 0; j < contactGroups.get(i).numbers.size(); j++) 
			{
				// Only numbers not yet selected are appended, which keeps the lists free of
				// duplicate pairs when some numbers were already ticked.
				boolean gotOneExtra = false;
				for (int k = 0; k < selectedNumbers.size(); k++) 
				{
					if (selectedIds.get(k) == contactGroups.get(i).id
							&& contactGroups
									.get(i).numbers.get(j).number
									.equals(selectedNumbers.get(k))) 
					{
						gotOneExtra = true;
						break;
					}
				}
				if (!gotOneExtra) 
				{
					selectedIds.add(contactGroups.get(i).id);
					selectedNumbers.add(contactGroups.get(i).numbers
							.get(j).number);
				}

			}
		}

		// The count in the title is the number of selected phone numbers, not contacts.
		ContactsList.this.getActionBar().setTitle(getString(R.string.title_contacts_list)+" (" + String.valueOf(selectedIds.size()) + ")");	
	}

	/**
	 * Removes every phone number of every contact from the selected list and
	 * updates the title count.
	 */
	final void removeSelections()
	{
		for (int i = 0; i < contactGroups.size(); i++) 
		{
			for (int j = 0; j < contactGroups.get(i).numbers.size(); j++) 
			{
				for (int k = 0; k < selectedIds.size(); k++) 
				{
					if (selectedIds.get(k) == contactGroups.get(i).id
							&& selectedNumbers.get(k)
									.equals(contactGroups
											.get(i).numbers.get(j).number)) {
						// Breaking right after remove(k) avoids stepping over the element that
						// shifted into k. Since pairs are never duplicated, removing the first
						// match is enough.
						selectedIds.remove(k);
						selectedNumbers.remove(k);
						break;
					}
				}
			}
		}

		ContactsList.this.getActionBar().setTitle(getString(R.string.title_contacts_list)+" (" + String.valueOf(selectedIds.size()) + ")");
	}

	/**
	 * Builds the row view for one phone number of a contact, checks its box when
	 * the number is already selected and attaches the click listeners.
	 * 
	 * @param extra
	 *            - phone number entry
	 * @param contact
	 *            - contact the number belongs to
	 * @param inflater
	 *            - LayoutInflater
	 * @param parent
	 *            - parent view group
	 * @return the row view
	 */
	public View createExtraNumberRow(ContactEntry extra, SelectableItem contact,
			LayoutInflater inflater, ViewGroup parent)
	{
		View numberToDisplay = inflater.inflate(R.layout.extra_numbers_list_row,
				parent, false);

		TextView numberInput = (TextView) numberToDisplay
				.findViewById(R.id.extra_number);

		CheckBox selectedBox = (CheckBox) numberToDisplay
				.findViewById(R.id.extra_number_checkbox);
		numberInput.setText(extra.label + ": " + extra.number);
		boolean matchFound = false;

		// The box state is derived from the selected lists on every build, so a rebuilt row
		// reflects the current selection.
		for (int j = 0; j < selectedIds.size(); j++) {
			if (selectedIds.get(j) == contact.id
					&& extra.number.equals(selectedNumbers.get(j))) {
				selectedBox.setChecked(true);
				matchFound = true;
				break;
			}

		}

		if (!matchFound) {
			selectedBox.setChecked(false);
		}

		// The whole row and the box itself get separate listeners, both bound to the same box,
		// contact and entry.
		numberToDisplay.setOnClickListener(new ContactsListNumberRowListener(this,
				selectedBox, contact, extra));
		selectedBox.setOnClickListener(new SelectedContactClickListener(this,
				selectedBox, contact, extra));

		return numberToDisplay;
	}

	/**
	 * This method is the click listener for OK button. If the activity was not started
	 * to add a group, it will set the result and close activity.
	 * If it was started to add a group, it will do additional checks including one to
	 * ensure a group name has been entered otherwise ask the user to enter one.
	 */
	public void confirmSelection()
	{
		
		Intent i = new Intent();

		// Any originator other than "Group Add Activity" gets the pairs back as a result; the id
		// strings and numbers lists stay parallel by index.
		if(!originator.equals("Group Add Activity")){
			// Label is edit or add group extras
			mergeOriginalSelections();
			selectedIdStrings.clear();
			for (int k = 0; k < selectedIds.size(); k++)
				selectedIdStrings.add(String.valueOf(selectedIds.get(k)));

			i.putStringArrayListExtra("IDSLIST", selectedIdStrings);
			i.putStringArrayListExtra("NUMBERSLIST", selectedNumbers);
			i.putExtra("CANCEL", false);
			setResult(RESULT_OK, i);
			ContactsList.this.finish();

		}else{
			//Label is add group contacts
			if (selectedIds.size() == 0) {
				// Ask to select at least one contact to enable creation of a group
				Toast.makeText(this, getString(R.string.Select_contact_to_create_group), Toast.LENGTH_SHORT)
						.show();
			} else if (this.groupName.length() == 0) {
				// With no group name yet, a dialog asks for one and nothing is stored on this
				// pass.
				final Dialog alert = new Dialog(this, R.style.DialogAppSmsTheme);
				alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alert.setContentView(R.layout.group_name_input_dialog);
				alert.setCancelable(false);


				final EditText groupNameInput =  (EditText) alert
						.findViewById(R.id.group_name_dialog_name_label);

				final Button yesBtn = (Button) alert
						.findViewById(R.id.group_name_dialog_name_ok_button);
				final Button noBtn = (Button) alert
						.findViewById(R.id.group_name_dialog_name_cancel_button);

				groupNameInput.setText(groupName);

				yesBtn.setOnClickListener(new SaveGroupListener(this,groupNameInput, alert));

				noBtn.setOnClickListener(new CancelDialogListener(this,alert));

				alert.show();

			} else if (selectedIds.size() == 0) 
			{
				Toast.makeText(this, getString(R.string.No_contacts_selected), Toast.LENGTH_SHORT).show();
			} else
			{
				// The store is opened only around the write and closed before the activity
				// finishes.
				this.groupStore.open();
				this.groupStore.createGroup(groupName, selectedIds,selectedNumbers);
				this.groupStore.close();
				SharedPreferences.Editor prefEditor = this.preferences.edit();
				// The flag is stored as the string "1". commit() writes synchronously, so it is
				// saved before the activity finishes.
				prefEditor.putString("loadPrivateGroups", "1");
				prefEditor.commit();

				Map<String, String> params = new HashMap<String, String>();
				params.put("Size", String.valueOf(selectedIds.size()));
				i.putExtra("CANCEL", false);
				setResult(RESULT_OK, i);
				ContactsList.this.finish();
			}
		}	
	}

	/**
	 * This method receives a singly selected contact id and number and adds them to the
	 * selected list if they are not there yet.
	 * @param id - selected contact id
	 * @param s - selected phone number
	 */
	public void addSelection(long id, String s)
	{
		// Duplicate pairs are ignored, which keeps the title count and the select-all check
		// correct.
		boolean matchFound = false;
		for (int i = 0; i < selectedIds.size(); i++) 
		{
			if (selectedIds.get(i) == id
					&& selectedNumbers.get(i).equals(s)) 
			{
				matchFound = true;
				break;
			}
		}

		if (!matchFound) 
		{
			selectedIds.add(id);
			ContactsList.this.getActionBar().setTitle(getString(R.string.title_contacts_list)+" (" + String.valueOf(selectedIds.size()) + ")");
			
			// When every number of every contact is selected, the select-all box is ticked to
			// match.
			if(visibleCount == selectedIds.size())
				selectAllCheckBox.setChecked(true);
			selectedNumbers.add(s);
		}
	}

	/**
	 * This method sets up the action bar. It adds a back arrow
	 * to the left of its label and thus enabling the user to return to parent activity when 
	 * pressed.
	 */
	public void setupActionBar()
	{
		 ActionBar actionBar =getActionBar();
		 actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		 actionBar.setDisplayShowTitleEnabled(true);
		 actionBar.setDisplayHomeAsUpEnabled(true);
		 // Called in onCreate before anything is selected, so the count starts at 0.
		 // onCreateOptionsMenu calls it again.
		 actionBar.setTitle(getString(R.string.title_contacts_list)+" (" + String.valueOf(selectedIds.size()) + ")");

	}

	/**
	 * This method is the click listener for cancel button. If contacts are selected,
	 * it displays a dialog requesting the user to confirm discarding them.
	 * Otherwise, the activity finishes with a cancelled result.
	 */
	public void confirmDiscard()
	{
		// Any selected number counts as unsaved data; only then is confirmation asked.
		boolean hasUnsavedData =selectedIds.size() != 0;

		if (!hasUnsavedData)
		{
			Intent i = new Intent();
			i.putExtra("CANCEL", true);
			setResult(RESULT_CANCELED, i);
			ContactsList.this.finish();
		}else		
		{
			// Ask to discard unsaved selected contacts
			final Dialog alert = new Dialog(this, R.style.DialogAppSmsTheme);
			alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alert.setContentView(R.layout.confirmation_dialog);
			alert.setCancelable(false);


			final TextView messageText = (TextView) alert
					.findViewById(R.id.confirmation_dialog_text);

			final Button yesBtn = (Button) alert
					.findViewById(R.id.confirmation_dialog_yes_button);
			final Button noBtn = (Button) alert
					.findViewById(R.id.confirmation_dialog_no_button);

			messageText.setText(getString(R.string.selected_contacts_discarded));

			yesBtn.setOnClickListener(new CancelResultListener(this,alert));

			noBtn.setOnClickListener(new ContactsListDismissDialogListener(this,alert));

			alert.show();
		}	    
		
	}

	/**
	 * This method is for editing existing groups. Every contact received from the group
	 * edit activity that is not in the selected list yet is added to it.
	 */
	public void mergeOriginalSelections()
	{
		// Pairs are compared by both id and number, so a contact whose other number is selected
		// still gets its original number added.
		for(int i=0; i<originalIds.size();i++ )
		{
			boolean contactFound = false;
			for(int j=0;j<selectedIds.size();j++)
			{
				if(originalIds.get(i).equals(selectedIds.get(j)) && originalNumbers.get(i).equals(selectedNumbers.get(j)))
				{
					// exists same id
					contactFound = true;
					break;
				}
			}
			if(!contactFound)
			{
				// Add to selected
				selectedIds.add(originalIds.get(i));
				selectedNumbers.add(originalNumbers.get(i));
			}
		}
	}

	@Override
	public void onBackPressed()
	{		
		Logger.log("DEBUG ...........ContactsList...onBackPressed...");
		this.confirmDiscard();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_list);
		Intent i;
		Logger.log("DEBUG..........ContactsList  ..onCreate.........");
		this.setupActionBar();
		this.filterText = (EditText) findViewById(R.id.contacts_list_filter_text);
		this.clearFilterButton = (ImageView) findViewById(R.id.contacts_list_clear_filter_button);
		this.selectAllCheckBox = (CheckBox) findViewById(R.id.contacts_list_select_all_check);
		this.selectAllSpace = (RelativeLayout) findViewById(R.id.contacts_list_select_all_space);
		this.listView = (ListView) findViewById(R.id.contacts_list_main_list);
		this.sideSelector = (SideSelector) findViewById(R.id.side_selector);
		this.contentLayout = (LinearLayout) findViewById(R.id.contacts_list_layout);
		this.blankLayout = (LinearLayout) findViewById(R.id.contacts_list_blank_layout);

		this.adView = (AdView) findViewById(R.id.contacts_list_adView);
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		this.preferences = this.getSharedPreferences(Home.prefsName, MODE_PRIVATE);
		i = getIntent();

		// The list is rebuilt from the application-wide contacts on each create, and every entry
		// must be a SelectableItem.
		contactGroups.clear();
		visibleCount=0;

		for(int j=0;j<SmsSchedulerApplicationTrial.contacts.size();j++)
		{
			contactGroups.add(SmsSchedulerApplicationTrial.contacts.get(j));
			visibleCount+=SmsSchedulerApplicationTrial.contacts.get(j).numbers.size();
		}

		adapter = new ContactsListAdapter(this,this, contactGroups);

		listView.setAdapter(adapter);

		sideSelector.setListView(listView);
		selectAllCheckBox.setChecked(false);
		
		
		if(contactGroups.size() == 0)
		{
			contentLayout.setVisibility(View.GONE);
			blankLayout.setVisibility(View.VISIBLE);
		}else
		{
			contentLayout.setVisibility(View.VISIBLE);
			blankLayout.setVisibility(View.GONE);
		}
		
		// Callers must pass ORIGINATOR; without it, the equals() calls here and in
		// confirmSelection throw a NullPointerException.
		originator = i.getStringExtra("ORIGINATOR");

		if (originator.equals("Group Edit Activity"))
		{

			extraIds.clear();
			// clear() only empties the previous list; the extra then replaces it. In edit mode
			// IDARRAY must be present, each id must parse as a long, and NUMBERARRAY needs an
			// entry for every id.
			extraIds = i.getStringArrayListExtra("IDARRAY");

			originalNumbers.clear();
			originalNumbers = i.getStringArrayListExtra("NUMBERARRAY");

			originalIds.clear();
			for (int k = 0; k < extraIds.size(); k++)
				originalIds.add(Long.parseLong(extraIds.get(k)));

		}


		this.filterText.addTextChangedListener(new ContactTextWatcher(this));

		this.clearFilterButton.setOnClickListener(new SearchClearListener(this));

		this.selectAllCheckBox.setOnClickListener(new CheckAllListener(this));

		this.selectAllSpace.setOnClickListener(new ContactsListSelectAllRowListener(this));  
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.contacts_list, menu);
		setupActionBar();
		return true;
	}

	@Override
	protected void onDestroy()
	{	
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		Logger.log("DEBUG..........ContactsList  ..onDestroy.........");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{

		boolean successfulProcessing = true;

		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// The Up button discards the selection like the cancel action
			confirmDiscard();
		}else
			if (itemId == R.id.contacts_list_action_done) {
				confirmSelection();
			}else
				if (itemId == R.id.contacts_list_action_cancel) {
					confirmDiscard();
				}else{
					successfulProcessing = super.onOptionsItemSelected(item);
				}

		return successfulProcessing;
	}

	@Override
	protected void onPause()
	{
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume(){
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onStart(){
		super.onStart();
		Logger.log("DEBUG............ContactList....onStart");
		// contactGroups is built from the application-wide contacts in onCreate. Without loaded
		// data, the screen closes with a cancelled result instead of showing the list.
		if(!SmsSchedulerApplicationTrial.contactsLoaded){
			Logger.log("DEBUG.......isDataLoaded=FALSE.....######@@@@$$$$$$$%%%%%...ContactsList..finish activity");
			Intent i = new Intent();
			i.putExtra("CANCEL", true);
			setResult(RESULT_CANCELED, i);
			ContactsList.this.finish();
		}
	}
	  
	@Override
	protected void onStop(){
		super.onStop();
	}
	

}
