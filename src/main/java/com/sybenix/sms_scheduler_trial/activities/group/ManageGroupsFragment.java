/*
 * Shows the saved groups in a swipe-to-dismiss list with a search box, reading them from
 * SmsDatabase into three index-aligned lists of ids, names and member counts. loadAllGroups and
 * filterGroups rebuild those lists, and the listeners in this package read and edit them by
 * position. Each change must be followed by adapter.notifyDataSetChanged. onActivityCreated wires
 * up the views, preferences and database before onStart runs. onStart prunes stale group members
 * when the loadManageGroups preference reads "1", then reloads. A swipe removes the group only
 * from the lists; its database row is deleted later, in UndoDeleteAction.discard.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.activities.contact.ContactsList;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;
import com.sybenix.sms_scheduler_trial.utils.ListPopupMode;
import com.sybenix.sms_scheduler_trial.utils.Logger;
import com.sybenix.sms_scheduler_trial.utils.SwipeDirection;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManageGroupsFragment extends Fragment {
	
	private AdView adView;
	private EnhancedListView listView;
    /**
     * Package-visible so the listeners in this package can refresh it after editing the lists.
     */
    ArrayAdapter adapter;
    EditText filterText;
    ImageView clearFilterButton;
    /**
     * Aligned by index with groupSizes and groupNames: entry i of each describes the same group,
     * so every add or remove must touch all three at the same index.
     */
    ArrayList<Long> groupIds ;
    ArrayList<Long> groupSizes;
    ArrayList<String> groupNames;
    /**
     * Holds string flags "0"/"1": loadManageGroups asks this screen to prune its groups, and
     * loadPrivateGroups is set to "1" here after any change to a group.
     */
    SharedPreferences prefs;
    LinearLayout listLayout;
    LinearLayout blankLayout;
    /**
     * Holds swiped groups and their old positions. GroupDismissListener pushes one of each, and
     * UndoDeleteAction pops one of each on undo or discard.
     */
    GroupBackStack undoHelper ;
    /**
     * Opened and closed around each use rather than held open.
     */
    SmsDatabase database;
	
    /**
     * The lists and the undo stack are created here, so they exist before onActivityCreated builds
     * the adapter over groupNames.
     */
    public ManageGroupsFragment() {
    	  super();
    	  groupIds  = new ArrayList<Long>();
    	  groupSizes = new ArrayList<Long>();
    	  groupNames = new ArrayList<String>();
    	  undoHelper = new GroupBackStack(this);
    	}
	
	private void onAddGroupSelected(){
		openContactPicker();
	}
	
	/**
	 * Refills the three lists in place with only the groups whose name contains filterString,
	 * ignoring case; "fam" keeps "Family" and "My fam". Unlike loadAllGroups, it does not change
	 * the list and blank layouts.
	 */
	final void filterGroups(String filterString){

		Cursor cursor;
		database.open();
		cursor=database.getAllGroups();
		// the filter text is matched literally, not as a regular expression
		Pattern pattern=Pattern.compile(Pattern.quote(filterString), Pattern.CASE_INSENSITIVE);
		Matcher matcher;
		groupIds.clear();
		groupNames.clear();
		groupSizes.clear();
		if(cursor.moveToFirst()){
			do{
				matcher=pattern.matcher(cursor.getString(cursor.getColumnIndex("group_name")));
				// find() matches the text anywhere in the name, not only at its start.
				if(matcher.find()){
					groupNames.add(cursor.getString(cursor.getColumnIndex("group_name")));
					groupIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
					// Each matching group's member count is fetched while the database is still
					// open.
					groupSizes.add(database.getGroupMemberCount(cursor.getLong(cursor.getColumnIndex("_id"))));
				}
			}while(cursor.moveToNext());
				
		}
		cursor.close();
		database.close();
		getActivity().getActionBar().setTitle(getString(R.string.title_groups) + " (" + groupNames.size() + ")");
		
	}
	
	/**
	 * For each group, drops numbers that are no longer on their contact, and contacts missing from
	 * the contacts list. A group with no surviving number is deleted. Any change sets loadPrivateGroups
	 * to "1", and loadManageGroups is set to "0" at the end.
	 */
	private void reloadGroupsFromDb(){

		Cursor cursor;
		database.open();
		cursor=database.getAllGroups();
		Logger.log("APPLOG...............loadManageGroupsData...started....group size : "+cursor.getCount());
		
		ArrayList numbers;
		ArrayList contactIds;
		
		if(cursor.moveToFirst()){
			do{
				// getGroupNumbers and getGroupContactIds are read as parallel lists: entry i pairs
				// contactIds.get(i) with numbers.get(i).
				numbers=database.getGroupNumbers(cursor.getLong(cursor.getColumnIndex("_id")));
				contactIds=database.getGroupContactIds(cursor.getLong(cursor.getColumnIndex("_id")));
				// found turns true once any entry's number is still on its contact. A group with
				// no entries keeps it false and is deleted below.
				boolean found=false;
				
				for(int i=0; i < contactIds.size(); i++){
					boolean exists=false;
					// Linear search of the in-memory contacts for this entry's id. The break after
					// the first match means only one contact is checked.
					for(int j=0; j < SmsSchedulerApplicationTrial.contacts.size(); j++){
						if(((Long)contactIds.get(i))==SmsSchedulerApplicationTrial.contacts.get(j).id){
							boolean secondFound=false;
							exists=true;
							// If entry (7, "555") meets contact 7, which holds only "556",
							// secondFound stays false and that number leaves the group.
							for(int s=0; s < SmsSchedulerApplicationTrial.contacts.get(j).numbers.size(); s++){
								if(SmsSchedulerApplicationTrial.contacts.get(j).numbers.get(s).number.equals((String)numbers.get(i))){
									secondFound=true;
									found=true;
									break;
								}
								
							}
							
							
							if(!secondFound){
								Logger.log("APPLOG .............removing the contact number from the group="+cursor.getLong(cursor.getColumnIndex("_id"))+ "    contact id="+contactIds.get(i)+"    contactnumber="+(String)numbers.get(i));
								database.removeNumberFromGroup(((Long)contactIds.get(i)).longValue(), (String)numbers.get(i), cursor.getLong(cursor.getColumnIndex("_id")));// then remove the phone number from this group
								SharedPreferences.Editor editor=prefs.edit();
								editor.putString("loadPrivateGroups", "1"); // update the private groups list
								editor.commit();
								exists=true;
								break;
							}
							break;
						}
					}
					// The contact is gone from the contacts list, so all of its entries leave the group.
					if(!exists){
						Logger.log("APPLOG .............removing the contact from the group="+cursor.getLong(cursor.getColumnIndex("_id"))+ "...contactIds="+contactIds.get(i));
						database.removeContactFromGroup(((Long)contactIds.get(i)).longValue(), cursor.getLong(cursor.getColumnIndex("_id")));
						
						SharedPreferences.Editor editor=prefs.edit();
						editor.putString("loadPrivateGroups", "1");
						editor.commit();
					}
				}
				if(!found){
					// delete the group
					int position = groupIds.indexOf(cursor.getLong(cursor.getColumnIndex("_id")));
					// A filtered list may not show this group (position is -1).
					if(position >= 0){
					groupIds.remove(position);
					groupNames.remove(position);
					groupSizes.remove(position);
					adapter.notifyDataSetChanged();
					getActivity().getActionBar().setTitle(getString(R.string.title_groups) + " (" + groupNames.size() + ")");
					}
					// The database row is deleted whether or not the group was in the visible
					// lists.
					database.deleteGroup(cursor.getLong(cursor.getColumnIndex("_id")));
					SharedPreferences.Editor editor=prefs.edit();
					editor.putString("loadPrivateGroups", "1");
					editor.commit();
					Logger.log("APPLOG..............remove group="+cursor.getLong(cursor.getColumnIndex("_id")));
						
				}
			}while(cursor.moveToNext());
				
		}
		
		cursor.close();
		// A fresh query counts the groups that survived. Only the empty case is handled here; the
		// loadAllGroups call that follows in onStart sets both layouts.
		Cursor groupsLeft=database.getAllGroups();
		if(groupsLeft.getCount() ==0){
			listLayout.setVisibility(View.GONE);
			blankLayout.setVisibility(View.VISIBLE);
		}
			
		groupsLeft.close();
		database.close();
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString("loadManageGroups", "0"); // mark that the group list does not need a reladfromdb
		editor.commit();
	
	}
	
	/**
	 * Refills the three lists in place from every stored group, shows the blank layout when there
	 * are none and the list otherwise, and updates the title count. Callers call
	 * adapter.notifyDataSetChanged themselves.
	 */
	final void loadAllGroups(){
		
		groupIds.clear();
		groupNames.clear();
		groupSizes.clear();
		database.open();
		Cursor cursor=database.getAllGroups();
		if(cursor.moveToFirst()){
			do{
				groupIds.add(cursor.getLong(cursor.getColumnIndex("_id")));
				groupSizes.add(database.getGroupMemberCount(cursor.getLong(cursor.getColumnIndex("_id"))));
				groupNames.add(cursor.getString(cursor.getColumnIndex("group_name")));
			}while(cursor.moveToNext());
				
		}
		cursor.close();
		database.close();
		
		if(groupNames.size() ==0){
			listLayout.setVisibility(View.GONE);
			blankLayout.setVisibility(View.VISIBLE);
		}else{
			listLayout.setVisibility(View.VISIBLE);
			blankLayout.setVisibility(View.GONE);
		}
		
		getActivity().getActionBar().setTitle(getString(R.string.title_groups) + " (" + groupNames.size() + ")");
		
	}
	
	private void openContactPicker(){
		// No result is awaited, because startActivity is used rather than startActivityForResult.
		Intent i=new Intent(getActivity(), ContactsList.class);
		i.putExtra("ORIGINATOR", "Group Add Activity");
		startActivity(i);
	}
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	Logger.log("APPLOG.....ManageGroups..onActivityCreated...");
    	ActionBar actionBar=getActivity().getActionBar();
    	
    	actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    	actionBar.setDisplayShowTitleEnabled(true);
    	setHasOptionsMenu(true);
    	
    	listView=(EnhancedListView) getActivity().findViewById(R.id.group_manager_list);
    	listLayout=(LinearLayout)getActivity().findViewById(R.id.group_manager_list_layout);
    	blankLayout=(LinearLayout)getActivity().findViewById(R.id.group_manager_blank_layout);
    	filterText=(EditText)getActivity().findViewById(R.id.manage_groups_filter_text);
    	clearFilterButton=(ImageView)getActivity().findViewById(R.id.manage_groups_clear_filter_button);
    	
    	adView = (AdView) getActivity().findViewById(R.id.adView_grp);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());
        // prefs and database must be set before loadAllGroups below, which opens the database, and
        // before onStart, which reads prefs.
        prefs = getActivity().getSharedPreferences(Home.prefsName, Context.MODE_PRIVATE);
        database=new SmsDatabase(getActivity());
    	
		loadAllGroups(); // load all groups
		// The lists are already filled before the adapter is built over groupNames.
		adapter = new GroupListAdapter(this, groupNames, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new GroupItemClickListener(this));
		// GroupDismissListener removes a swiped group from the lists and returns its undo entry.
		// CanDismissListener allows any row, swiped in either direction.
		listView.setDismissCallback(new GroupDismissListener(this));
		listView.setPopupMode(ListPopupMode.MULTILEVEL_POPUP);
		listView.setRequireTouchBeforeDismiss(false);
        // making the list view swipeable
        listView.enableSwipeToDismiss();
        listView.setSwipeDirection(SwipeDirection.BOTH);
        listView.setCanDismissCallback(new CanDismissListener(this));
        filterText.addTextChangedListener(new SearchTextWatcher(this));
        clearFilterButton.setOnClickListener(new ClearFilterClickListener(this));
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		// Refreshes the title only when the menu already has items; this override adds none
		// itself.
		if(menu.size() != 0){
			getActivity().getActionBar().setTitle(getString(R.string.title_groups) + " (" + groupNames.size() + ")");
		}
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_manage_groups, container, false);
	}

	@Override
	public void onDestroy() {
	    // adView is assigned in onActivityCreated; the null checks here and in onPause and
	    // onResume cover calls that arrive before that.
	    if (adView != null) {
	        adView.destroy();
	      }
	    super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId()==R.id.manage_groups_action_add_group){
			onAddGroupSelected();
			return true;
		}else{
		return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	public void onPause() {
	    if (adView != null) {
	        adView.pause();
	       }
	    super.onPause();
	 }
	
	@Override
	public void onResume() {
	      super.onResume();
	      if (adView != null) {
	        adView.resume();
	        }
	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.log("APPLOG.............ManageGroups............onStart");
		// A missing key reads as "0", which skips pruning; reloadGroupsFromDb sets the flag back
		// to "0" itself.
		if(prefs.getString("loadManageGroups", "0").equals("1")){
		    reloadGroupsFromDb();
		}

		// The lists are rebuilt on every start, so database changes made while the screen was
		// stopped appear on return.
		loadAllGroups();		
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log("APPLOG.............ManageGroups............onStop");
		// Drops any pending undo for swiped groups when the screen stops.
		listView.discardUndo();
		
		
	}
	


}
