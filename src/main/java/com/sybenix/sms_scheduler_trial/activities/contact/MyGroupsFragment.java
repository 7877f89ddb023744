/*
 * Shows the stored groups as an expandable list of contacts, lets the user tick members into a
 * shared static selection, and prunes stale members from the database while loading.
 * onActivityCreated copies ScheduleSmsActivity's static group and child lists into groupItems and
 * childItems. It merges them per contact with buildContactsByGroup and gives the result to the
 * adapter. reloadPrivateGroupData rebuilds those lists from the database when onStart finds the
 * "loadPrivateGroups" preference at "1" or onResume finds hasToRefresh set. The select and
 * deselect methods keep selectedRecipients and SelectContacts.selectedCount in step and rewrite
 * the action bar title with the count.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.activities.scheduleSms.EditScheduledSms;
import com.sybenix.sms_scheduler_trial.activities.scheduleSms.ScheduleNewSms;
import com.sybenix.sms_scheduler_trial.activities.scheduleSms.ScheduleSmsActivity;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class MyGroupsFragment extends Fragment{

	
	/**
	 * Per-group lists of child maps with keys child_contact_id, child_name, child_number,
	 * child_label and child_check, one map per stored number; entry i belongs to group i of
	 * groupItems.
	 */
	ArrayList<ArrayList<HashMap<String, Object>>> childItems = new ArrayList<ArrayList<HashMap<String, Object>>>();
    /**
     * One map per group with keys group_id, group_name, group_image, group_type and group_check;
     * position i pairs with childItems entry i.
     */
    ArrayList<HashMap<String, Object>> groupItems = new ArrayList<HashMap<String, Object>>();
    /**
     * childItems regrouped by buildContactsByGroup, so each contact appears once per group with an
     * ArrayList of ContactEntry under child_number; this is the child data handed to the adapter.
     */
    ArrayList<ArrayList<HashMap<String, Object>>> contactsByGroup = new ArrayList<ArrayList<HashMap<String, Object>>>();
    private AdView adView;
    
    private RelativeLayout privateGroupsListLayout;
    private LinearLayout blankGroupsLayout;
    private Button blankListAddButton;
    
    /**
     * Set in onPause when no groups were loaded and read in onResume to force one reload, after
     * which it is cleared.
     */
    private boolean hasToRefresh;
    /**
     * Static, so every instance shares it and it outlives the fragment; onCreate empties it. Each
     * Recipient is one contact id plus number, with parallel groupIds and groupTypes lists naming
     * every group it was ticked through.
     */
    public static ArrayList <Recipient> selectedRecipients = new ArrayList<Recipient>();
    ExpandableListView privateList;
    SimpleExpandableListAdapter adapter;
    SmsDatabase groupDatabase;
    /**
     * Value of the ORIGIN intent extra; "new" selects ScheduleNewSms's static lists and any other
     * value selects EditScheduledSms's.
     */
    private String origin;
    
	/**
	 * The adapter receives the groupItems and contactsByGroup objects current at the call, so this
	 * must run after contactsByGroup is built. Group rows bind group_name to text1, and the child
	 * key list is null with an empty target array.
	 */
	private void initAdapter(){
    	LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		adapter = new ContactsExpandableAdapter(
    			MyGroupsFragment.this,
    			getActivity(),
                groupItems,
                android.R.layout.simple_expandable_list_item_1,
                
                new String[] { "group_name" },
                new int[] { android.R.id.text1 },
                contactsByGroup,
                0,
                null,
                new int[] {  },
                inflater);
	}
	/**
	 * Rebuilds the group lists from the database, deleting members and groups that no longer match
	 * loaded contacts, then recopies into groupItems and childItems and toggles between the list
	 * and the blank layout.
	 */
	private void reloadPrivateGroupData(){
		Logger.log("TRACE.............start......reloadPrivateGroupData....origin="+origin);
		groupDatabase.open();
		childItems.clear();   
	    groupItems.clear();	    	    
		// Calls equals on origin, so onActivityCreated must have read a non-null ORIGIN extra
		// before any reload runs.
		if(origin.equals("new"))
	    {
	    	ScheduleNewSms.groupData.clear();
	    	ScheduleNewSms.childData.clear();
	    }
	    else{
	    	EditScheduledSms.groupData.clear();
	    	EditScheduledSms.childData.clear();
	    }
		Cursor cursor = groupDatabase.getAllGroups();
		if(cursor.moveToFirst()){
			do {
				 HashMap groupNameMap=new HashMap();
				 groupNameMap.put("group_name", cursor.getString(cursor.getColumnIndex("group_name")));
				 // The same expander image is decoded again for every group row.
				 Bitmap groupImage = BitmapFactory.decodeResource(getResources(), R.drawable.expander_ic_maximized);
				 groupNameMap.put("group_image", groupImage);
				 // Type 2 marks these database-backed groups; the select and deselect methods
				 // match a recipient's group entry on this type as well as on the id.
				 groupNameMap.put("group_type", 2);
				 groupNameMap.put("group_id",cursor.getLong(cursor.getColumnIndex("_id")));
				 groupNameMap.put("group_check", false);
				 
				 // getGroupNumbers and getGroupContactIds are both indexed by position, and the
				 // loop below pairs number j with contact id j, so the two lists must come back in
				 // the same order.
				 ArrayList groupItemList = groupDatabase.getGroupNumbers(cursor.getLong(cursor.getColumnIndex("_id")));
				 ArrayList groupChildList=new ArrayList();
				 boolean addGroup=false;
				 ArrayList contactIds=groupDatabase.getGroupContactIds(cursor.getLong(cursor.getColumnIndex("_id")));
	            
				 // Keep only members whose contact and number still exist; prune the rest from the group
				 for (int j=0;j<contactIds.size();j++){
					 // Stays false when contact id j is not among
					 // SmsSchedulerApplicationTrial.contacts, which removes the whole contact from
					 // the group below.
					 boolean contactCheck=false;
					 for(int k=0;k<SmsSchedulerApplicationTrial.contacts.size();k++){
						 if(((Long)contactIds.get(j)).longValue()==SmsSchedulerApplicationTrial.contacts.get(k).id){
							 contactCheck=true;
							 ArrayList numberList=SmsSchedulerApplicationTrial.contacts.get(k).numbers;
							 String matchedNumber="";
							 String matchedLabel="";
							 for(int l=0;l<numberList.size();l++){
								 // A member survives only if its contact's numbers holds an
								 // entry whose number equals the stored value; child_number then
								 // takes that number and child_label takes the entry's label.
								 if(((ContactEntry)numberList.get(l)).number.equals(groupItemList.get(j))){
									 matchedNumber=((ContactEntry)numberList.get(l)).number;
									 matchedLabel=((ContactEntry)numberList.get(l)).label;
									 break;
								 }
							 }
							 // An empty matchedNumber means no entry matched. An entry whose number
							 // is empty counts the same. Only this stored value is removed from
							 // the group in the database.
							 if (matchedNumber.length()!=0){
								 addGroup=true;
								 HashMap childMap=new HashMap();
								 childMap.put("child_name",SmsSchedulerApplicationTrial.contacts.get(k).name);
								 childMap.put("child_number",matchedNumber);
								 childMap.put("child_label",matchedLabel);
								 childMap.put("child_contact_id",SmsSchedulerApplicationTrial.contacts.get(k).id);
								 childMap.put("child_check", false);
								 groupChildList.add(childMap);
							 }
							 else{
								 Logger.log("TRACE .............removing the contact number from the group="+cursor.getLong(cursor.getColumnIndex("_id"))+"    contact id="+((Long)contactIds.get(j)).longValue()+"    contactnumber="+(String)groupItemList.get(j));
								 groupDatabase.removeNumberFromGroup(((Long)contactIds.get(j)).longValue(),(String)groupItemList.get(j),cursor.getLong(cursor.getColumnIndex("_id")));
							 }
							 // Ends the contact scan once the id matched, whether or not the
							 // number matched.
							 break;
						 }
					 }
					 if(!contactCheck){
						 Logger.log("TRACE .............removing the contact from the group="+cursor.getLong(cursor.getColumnIndex("_id"))+"...contactIds="+contactIds.get(j));
						 groupDatabase.removeContactFromGroup(((Long)contactIds.get(j)).longValue(),cursor.getLong(cursor.getColumnIndex("_id")));
					 }
				 }
				 
				 // A group with no surviving member is deleted outright; for example a group whose
				 // two members both lost their contacts ends with addGroup false and leaves both
				 // the database and the list.
				 if(addGroup){
					 // Surviving groups are appended to ScheduleSmsActivity's static lists, while
					 // the copy below reads ScheduleNewSms or EditScheduledSms depending on
					 // origin.
					 ScheduleSmsActivity.childData.add(groupChildList);
					 ScheduleSmsActivity.groupData.add(groupNameMap);
				 }
				 else{
					 groupDatabase.deleteGroup(cursor.getLong(cursor.getColumnIndex("_id")));
					 Logger.log("TRACE..............remove group="+cursor.getLong(cursor.getColumnIndex("_id")));
				 }
			} while (cursor.moveToNext()) ;            
		}
		cursor.close();
		groupDatabase.close();
		// Each group and child map is copied into a new HashMap holding the same values, so later
		// check changes in groupItems and childItems do not alter the static maps; check flags are
		// carried over as they are.
		if(origin.equals("new"))
	    {
			for(int i=0;i<ScheduleNewSms.groupData.size();i++){
				HashMap grouphm = new HashMap();
				grouphm.put("group_id", ((HashMap)ScheduleNewSms.groupData.get(i)).get("group_id"));
				grouphm.put("group_name", ((HashMap)ScheduleNewSms.groupData.get(i)).get("group_name"));
				grouphm.put("group_image", ((HashMap)ScheduleNewSms.groupData.get(i)).get("group_image"));
				grouphm.put("group_type", ((HashMap)ScheduleNewSms.groupData.get(i)).get("group_type"));
				grouphm.put("group_check", ((HashMap)ScheduleNewSms.groupData.get(i)).get("group_check"));
				groupItems.add(grouphm);				
				
				ArrayList childList=new ArrayList();
				for (int j=0;j<((ArrayList)ScheduleNewSms.childData.get(i)).size();j++){
					 HashMap childhm = new HashMap();
					 childhm.put("child_contact_id", ((HashMap)((ArrayList)ScheduleNewSms.childData.get(i)).get(j)).get("child_contact_id"));
					 childhm.put("child_name", ((HashMap)((ArrayList)ScheduleNewSms.childData.get(i)).get(j)).get("child_name"));
					 childhm.put("child_number", ((HashMap)((ArrayList)ScheduleNewSms.childData.get(i)).get(j)).get("child_number"));
					 childhm.put("child_label", ((HashMap)((ArrayList)ScheduleNewSms.childData.get(i)).get(j)).get("child_label"));
					 childhm.put("child_check", ((HashMap)((ArrayList)ScheduleNewSms.childData.get(i)).get(j)).get("child_check"));
					 childList.add(childhm);
				}
				childItems.add(childList);
			}
	    }
		else{
			for(int i=0;i<EditScheduledSms.groupData.size();i++){
				HashMap grouphm = new HashMap();
				grouphm.put("group_id", ((HashMap)EditScheduledSms.groupData.get(i)).get("group_id"));
				grouphm.put("group_name", ((HashMap)EditScheduledSms.groupData.get(i)).get("group_name"));
				grouphm.put("group_image", ((HashMap)EditScheduledSms.groupData.get(i)).get("group_image"));
				grouphm.put("group_type", ((HashMap)EditScheduledSms.groupData.get(i)).get("group_type"));
				grouphm.put("group_check", ((HashMap)EditScheduledSms.groupData.get(i)).get("group_check"));
				groupItems.add(grouphm);				
				
				ArrayList childList=new ArrayList();
				for (int j=0;j<((ArrayList)EditScheduledSms.childData.get(i)).size();j++){
					 HashMap childhm = new HashMap();
					 childhm.put("child_contact_id", ((HashMap)((ArrayList)EditScheduledSms.childData.get(i)).get(j)).get("child_contact_id"));
					 childhm.put("child_name", ((HashMap)((ArrayList)EditScheduledSms.childData.get(i)).get(j)).get("child_name"));
					 childhm.put("child_number", ((HashMap)((ArrayList)EditScheduledSms.childData.get(i)).get(j)).get("child_number"));
					 childhm.put("child_label", ((HashMap)((ArrayList)EditScheduledSms.childData.get(i)).get(j)).get("child_label"));
					 childhm.put("child_check", ((HashMap)((ArrayList)EditScheduledSms.childData.get(i)).get(j)).get("child_check"));
					 childList.add(childhm);
				}
				childItems.add(childList);
			}
		}
		contactsByGroup = this.buildContactsByGroup(groupItems,childItems);
		
		SharedPreferences settings = getActivity().getSharedPreferences(Home.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor preferencesEditor = settings.edit();
		// Resetting the flag to "0" stops onStart from reloading again until other code sets it
		// back to "1".
		preferencesEditor.putString("loadPrivateGroups", "0");
		preferencesEditor.commit();
		
		groupDatabase.open();
		// Queried after the pruning above, so a group deleted for having no live members no longer
		// counts toward showing the list layout.
		Cursor groupsCursor = groupDatabase.getAllGroups();
		
		Logger.log("TRACE...........after calling reloadPrivateGroupData......group count="+groupsCursor.getCount());
		if (groupsCursor.getCount()==0){
			privateGroupsListLayout.setVisibility(View.GONE);
			blankGroupsLayout.setVisibility(View.VISIBLE);
		}
		else{
			privateGroupsListLayout.setVisibility(View.VISIBLE);
			blankGroupsLayout.setVisibility(View.GONE);
		}
		groupsCursor.close();
		groupDatabase.close();
		adapter.notifyDataSetChanged();
		Logger.log("TRACE.............end......reloadPrivateGroupData....");
	}
	
	/**
	 * Undoes one group's selection of a contact number. The recipient is dropped only when no
	 * group still holds it, so a number selected through two groups stays selected after one of
	 * them is cleared.
	 */
	final void removeContactFromSelection(int groupPosition,int childPosition,CheckBox checkBox,ContactEntry contactEntry,long groupId,int groupType){
		checkBox.setChecked(false);
		
		int j=0;
		boolean found=false;
		for(int k =0;k<selectedRecipients.size();k++){
	   		// A selected recipient is matched on contactId equal to the entry's id and on
	   		// number equal to its number, the same fields the add methods compare on.
	   		if(contactEntry.id==selectedRecipients.get(k).contactId && contactEntry.number.equals(selectedRecipients.get(k).number)){
	   			j=k;
	   			found=true; 
	   			break;
	   		}
	    }
		if(found)
	    	for(int k =0;k<selectedRecipients.get(j).groupIds.size();k++){
	    		if(selectedRecipients.get(j).groupIds.get(k).longValue()==groupId && selectedRecipients.get(j).groupTypes.get(k).intValue()==groupType){
	    			selectedRecipients.get(j).groupIds.remove(k);
	    			selectedRecipients.get(j).groupTypes.remove(k);
	    			
	    			// Example: groupIds [4, 7] loses 4 and keeps the recipient; a later removal of
	    			// 7 leaves the list empty, and only then is the recipient removed and the
	    			// count lowered.
	    			if(selectedRecipients.get(j).groupIds.size()==0){
						selectedRecipients.remove(j);
						SelectContacts.selectedCount--;
						getActivity().getActionBar().setTitle(SelectContacts.titleText + " ("+String.valueOf(SelectContacts.selectedCount)+")");
						
						HashMap analyticsHm = new HashMap();
						if(groupType==2)
							analyticsHm.put("From", "Private Group");
						else
							analyticsHm.put("From", "Native Group");
						adapter.notifyDataSetChanged();
					}
	    			break;
	    		}
			}
	}
	
   /**
    * Marks a contact number as selected through one group. A recipient with the same contact id
    * and number only gains the group; otherwise a new Recipient is added and the count and title
    * go up by one. Example: number 555 ticked in groups 4 and 7 gives one recipient with groupIds
    * [4, 7], and selectedCount rises once.
    */
   final void addContactToSelection(int groupPosition,int childPosition,CheckBox checkBox,String name,long contactId,ContactEntry contactEntry,long groupId,int groupType){
		checkBox.setChecked(true);
	   	boolean found=false;
	   	int j=0;
		for (j =0;j<selectedRecipients.size();j++){
	   		if(selectedRecipients.get(j).contactId == contactEntry.id && selectedRecipients.get(j).number.equals(contactEntry.number)){
	   			selectedRecipients.get(j).groupIds.add(groupId);
	   			selectedRecipients.get(j).groupTypes.add(groupType);
	   			found=true; 
	   			break;
	   		}
	   	}		
		if(!found){
	   		// name and contactId come from the parameters, while the number and label come from
	   		// contactEntry; the search above matched on contactEntry.id instead of contactId.
	   		Recipient recipient=new Recipient(-1, 2, name,contactId,-1, 0, 0,contactEntry.number,contactEntry.label);
	   		recipient.groupIds.add(groupId);
	   		recipient.groupTypes.add(groupType);
			selectedRecipients.add(recipient);
			SelectContacts.selectedCount++;
			getActivity().getActionBar().setTitle(SelectContacts.titleText + " ("+String.valueOf(SelectContacts.selectedCount)+")");
			
			HashMap analyticsHm = new HashMap();
			if(groupType==2)
				analyticsHm.put("From", "Priavte Group");
			else
				analyticsHm.put("From", "Native Group");
			analyticsHm.put("Is Primary Number", "no");
			adapter.notifyDataSetChanged();
		}
   	}
   
   
   /**
    * groupPosition and childPosition index the passed childItems and groupItems, which shadow the
    * fields. The child's check flag is set in that map in place.
    */
   final void selectChild(int groupPosition,int childPosition,ArrayList childItems,ArrayList groupItems,int groupType){
		HashMap childhm;
        // Casts assume childItems holds ArrayLists of HashMaps, as the fields do, and that both
        // positions are within range.
        childhm = (HashMap)((ArrayList)childItems.get(groupPosition)).get(childPosition);
        childhm.put("child_check", true);
        
           
        int j=0;
   		boolean found=false;
   		
   		
   		for (j =0;j<selectedRecipients.size();j++){
   			// Matching reads child_contact_id as a Long and child_number as a String, which holds
   			// for childItems maps but not for the merged contactsByGroup maps, whose child_number
   			// is a list.
   			if(selectedRecipients.get(j).contactId == ((Long)((HashMap)((ArrayList)childItems.get(groupPosition)).get(childPosition)).get("child_contact_id")).longValue() && selectedRecipients.get(j).number.equals((String)((HashMap)((ArrayList)childItems.get(groupPosition)).get(childPosition)).get("child_number"))){
   				// The group id comes from groupItems at the same groupPosition, so the two passed
   				// lists must be index-aligned.
   				selectedRecipients.get(j).groupIds.add((Long)((HashMap)groupItems.get(groupPosition)).get("group_id"));
   				selectedRecipients.get(j).groupTypes.add(groupType);
   				found=true;
   				break;
   			}
   		}
   		
   		
   		
   		if(!found){
       		Recipient recipient=new Recipient(-1, 2, (String)((HashMap)((ArrayList)childItems.get(groupPosition)).get(childPosition)).get("child_name"),((Long)((HashMap)((ArrayList)childItems.get(groupPosition)).get(childPosition)).get("child_contact_id")).longValue(),-1, 0, 0,(String)((HashMap)((ArrayList)childItems.get(groupPosition)).get(childPosition)).get("child_number"),(String)((HashMap)((ArrayList)childItems.get(groupPosition)).get(childPosition)).get("child_label"));
       		recipient.groupIds.add((Long)((HashMap)groupItems.get(groupPosition)).get("group_id"));
       		recipient.groupTypes.add(groupType);
			selectedRecipients.add(recipient);
			SelectContacts.selectedCount++;
			getActivity().getActionBar().setTitle(SelectContacts.titleText + " ("+String.valueOf(SelectContacts.selectedCount)+")");
			
			HashMap analyticsHm = new HashMap();
			if(groupType==1)
				analyticsHm.put("From", "Native Group");
			else	
				analyticsHm.put("From", "Private Group");
			analyticsHm.put("Is Primary Number", "yes");
			adapter.notifyDataSetChanged();
   		}
   }
   
   /**
    * Clears child_check in the passed map, then drops this group's id and type from the matching
    * recipient. The recipient is removed and the count lowered once no group is left.
    */
   final void deselectChild(int groupPosition,int childPosition,ArrayList childItems,ArrayList groupItems,int groupType){
		HashMap childhm;
        childhm = (HashMap)((ArrayList)childItems.get(groupPosition)).get(childPosition);
        childhm.put("child_check", false);
        
        int j=0;
   		boolean found=false;
   		// After this loop j is the matching index when found is true; otherwise it equals the list
   		// size and is not used.
   		for (j =0;j<selectedRecipients.size();j++){
   			if(selectedRecipients.get(j).contactId == ((Long)((HashMap)((ArrayList)childItems.get(groupPosition)).get(childPosition)).get("child_contact_id")).longValue() && selectedRecipients.get(j).number.equals((String)((HashMap)((ArrayList)childItems.get(groupPosition)).get(childPosition)).get("child_number"))){
   				found=true;
   				break;
   			}
   		}
   		
        // When no recipient matches, only the check flag changes and the adapter is not notified.
        if(found){
	    	for(int k =0;k<selectedRecipients.get(j).groupIds.size();k++){
	    		long id = (Long)((HashMap)groupItems.get(groupPosition)).get("group_id");
	    		if(selectedRecipients.get(j).groupIds.get(k).longValue()==id && selectedRecipients.get(j).groupTypes.get(k).intValue()==groupType){
	    			selectedRecipients.get(j).groupIds.remove(k);
	    			selectedRecipients.get(j).groupTypes.remove(k);
	    			
	    			if(selectedRecipients.get(j).groupIds.size()==0){
						selectedRecipients.remove(j);
						SelectContacts.selectedCount--;
						getActivity().getActionBar().setTitle(SelectContacts.titleText + " ("+String.valueOf(SelectContacts.selectedCount)+")");
						
						HashMap analyticsHm = new HashMap();
						if(groupType==2)
							analyticsHm.put("From", "Private Group");
						else
							analyticsHm.put("From", "Native Group");
					}
	    			break;
	    		}
			}
        
			adapter.notifyDataSetChanged();
        }
   }
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// onActivityCreated later finds views through the activity, which works because this
    	// layout is part of the activity's view hierarchy by then.
    	View root = inflater.inflate(R.layout.fragment_my_groups, container, false);
        return root;
    }
    
    // Merges all numbers of the same contact within a group into one child entry
    public ArrayList buildContactsByGroup(
            ArrayList parents, ArrayList children) {
        // Example: children A:111 mobile, B:222 work, A:333 home give A with numbers 111 and 333,
        // then B with 222. child_label and child_check are not carried over, and child_number now
        // holds an ArrayList of ContactEntry.
        ArrayList contactsByGroup = new ArrayList();
        for (int j=0;j<parents.size();j++){
        	ArrayList childrenData=new ArrayList();
        	for(int k=0;k<((ArrayList)children.get(j)).size();k++){
        		boolean present=false;
        		// Scans every merged entry so far; a contact id seen earlier in this group marks
        		// the child as present, because its numbers were already collected.
        		for(int l=0;l<childrenData.size();l++){
        			if(((HashMap)childrenData.get(l)).get("child_contact_id").equals(((HashMap)((ArrayList)children.get(j)).get(k)).get("child_contact_id"))){
        				present=true;
        			}
        		}
        		if(!present){
        			HashMap chhash=new HashMap();
        			chhash.put("child_name",((HashMap)((ArrayList)children.get(j)).get(k)).get("child_name"));
        			chhash.put("child_contact_id",((HashMap)((ArrayList)children.get(j)).get(k)).get("child_contact_id"));
        			ArrayList phoNos=new ArrayList();
        			phoNos.add(new ContactEntry(((Long)chhash.get("child_contact_id")).longValue(),(String)((HashMap)((ArrayList)children.get(j)).get(k)).get("child_number"),(String)((HashMap)((ArrayList)children.get(j)).get(k)).get("child_label")));
        			// Only children after k are scanned, since any earlier child with the same id
        			// would already have made present true.
        			for(int l=k+1;l<((ArrayList)children.get(j)).size();l++){
        				if(((Long)((HashMap)((ArrayList)children.get(j)).get(k)).get("child_contact_id")).equals((Long)((HashMap)((ArrayList)children.get(j)).get(l)).get("child_contact_id"))){
        					ContactEntry entry=new ContactEntry((Long)chhash.get("child_contact_id"),(String)((HashMap)((ArrayList)children.get(j)).get(l)).get("child_number"),(String)((HashMap)((ArrayList)children.get(j)).get(l)).get("child_label"));
        					// Later numbers with a null label are left out, while the first number
        					// of each contact is kept whatever its label.
        					if(entry.label!=null){
        						phoNos.add(entry);
        					}
        				}
        			}
        			chhash.put("child_number",phoNos);
        			childrenData.add(chhash);
        		}
        	}
        	contactsByGroup.add(childrenData);
        }
        return contactsByGroup;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("TRACE ...........MyGroupsFragment...onCreate..");
		// Clears the static selection so each new fragment instance starts with nothing ticked;
		// SelectContacts.selectedCount is not reset here.
		selectedRecipients.clear();
	}


	
	@Override
	public void onActivityCreated(Bundle args) {
		super.onActivityCreated(args);
		Logger.log("TRACE.....MyGroupsFragment..onActivityCreated...");
		
		groupDatabase = new SmsDatabase(getActivity());
		privateList=(ExpandableListView)getActivity().findViewById(R.id.private_list);
		privateGroupsListLayout = (RelativeLayout)getActivity().findViewById(R.id.private_groups_list_layout);
		blankGroupsLayout = (LinearLayout)getActivity().findViewById(R.id.private_groups_blank_layout);
		blankListAddButton = (Button)getActivity().findViewById(R.id.blank_list_add_button);
		adView=(AdView)getActivity().findViewById(R.id.adView_my_grp);
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
		// The blank-list add button gets a GroupAddClickListener that receives this fragment.
		blankListAddButton.setOnClickListener(new GroupAddClickListener(MyGroupsFragment.this));
			
		
		groupDatabase.open();
		Cursor cursor = groupDatabase.getAllGroups();
		// Chooses between the list and the blank layout from the database group count before any
		// list is built.
		if (cursor.getCount()==0){
			privateGroupsListLayout.setVisibility(View.GONE);
			blankGroupsLayout.setVisibility(View.VISIBLE);
		}
		else{
			privateGroupsListLayout.setVisibility(View.VISIBLE);
			blankGroupsLayout.setVisibility(View.GONE);
		}
		cursor.close();
		groupDatabase.close();
		Intent intent = getActivity().getIntent();
		// Stored for reloadPrivateGroupData, which picks its source lists by comparing this value
		// with "new".
		origin =  intent.getStringExtra("ORIGIN");
		groupItems.clear();
		childItems.clear();
		// Builds the first lists from ScheduleSmsActivity's static data without reading group
		// members from the database. Unlike reloadPrivateGroupData, this resets every check flag
		// to false and also copies child_contact_image.
		for(int i=0;i<ScheduleSmsActivity.groupData.size();i++){
			HashMap grouphm = new HashMap();
			grouphm.put("group_id", ((HashMap)ScheduleSmsActivity.groupData.get(i)).get("group_id"));
			grouphm.put("group_name", ((HashMap)ScheduleSmsActivity.groupData.get(i)).get("group_name"));
			grouphm.put("group_image", ((HashMap)ScheduleSmsActivity.groupData.get(i)).get("group_image"));
			grouphm.put("group_type", ((HashMap)ScheduleSmsActivity.groupData.get(i)).get("group_type"));
			grouphm.put("group_check", false);
			
			ArrayList childList=new ArrayList();
			for (int j=0;j<((ArrayList)ScheduleSmsActivity.childData.get(i)).size();j++){
				 HashMap childhm = new HashMap();
				 childhm.put("child_contact_id", ((HashMap)((ArrayList)ScheduleSmsActivity.childData.get(i)).get(j)).get("child_contact_id"));
				 childhm.put("child_name", ((HashMap)((ArrayList)ScheduleSmsActivity.childData.get(i)).get(j)).get("child_name"));
				 childhm.put("child_number", ((HashMap)((ArrayList)ScheduleSmsActivity.childData.get(i)).get(j)).get("child_number"));
				 childhm.put("child_label", ((HashMap)((ArrayList)ScheduleSmsActivity.childData.get(i)).get(j)).get("child_label"));
				 childhm.put("child_contact_image", ((HashMap)((ArrayList)ScheduleSmsActivity.childData.get(i)).get(j)).get("child_contact_image"));
				 childhm.put("child_check", false);
				 childList.add(childhm);
			}
			
			 groupItems.add(grouphm);
			 childItems.add(childList);
			
		}
		
		// Must come before initAdapter, which captures contactsByGroup as it stands at that call.
		contactsByGroup = this.buildContactsByGroup(groupItems,childItems);
		initAdapter();
        
        // The adapter is attached only here, so a reload in onStart or onResume always finds it
        // already set.
        MyGroupsFragment.this.privateList.setAdapter(adapter);    
	}

	
	
	
	@Override
	public void onStart() {
		super.onStart();
		Logger.log("TRACE ...........MyGroupsFragment...onStart...");
		// When contactsLoaded is false the activity ends with RESULT_CANCELED before any reload
		// runs.
		if(!SmsSchedulerApplicationTrial.contactsLoaded){
			Logger.log("TRACE.......isDataLoaded=FALSE.....######@@@@$$$$$$$%%%%%...MyGroupsFragment..finish activity");
				Intent returnIntent = new Intent();
				// RESULT_CANCELED with an empty intent tells the calling activity that no
				// selection was made.
				getActivity().setResult(Activity.RESULT_CANCELED,returnIntent);
				getActivity().finish();
		}
		else{
			SharedPreferences settings = getActivity().getSharedPreferences(Home.prefsName, Context.MODE_PRIVATE);
			// A missing preference defaults to "0", so a reload happens only when the flag was set
			// to "1", and reloadPrivateGroupData writes it back to "0". If the flag is "1" and
			// groupItems was empty at the last pause, onStart and then onResume each reload once.
			if(settings.getString("loadPrivateGroups", "0").equals("1")){
					reloadPrivateGroupData();
			}
		}		
	}


	@Override
	public void onResume() {
		super.onResume();
		if ( adView != null ) {
	        adView.resume();
	    }
		 
		Logger.log("TRACE ...........MyGroupsFragment...onResume...hasToRefresh="+hasToRefresh);
		// The flag is cleared only after the reload, and reloadPrivateGroupData does not read it.
		if(hasToRefresh){
			reloadPrivateGroupData();
			hasToRefresh=false;
		}
	}
	
	@Override
	public void onPause() {
		if ( adView != null ) {
            adView.pause();
        }
		super.onPause();
		Logger.log("TRACE ...........MyGroupsFragment...onPause...hasToRefresh="+hasToRefresh);
		// An empty groupItems at pause schedules a reload on the next resume, so groups created
		// while away, for example through the blank-list add button, appear; a non-empty list is
		// not refreshed this way.
		if(groupItems.size()==0){
			hasToRefresh=true;
		}
		else{
			hasToRefresh=false;
		}
	}
	@Override
	public void onDestroy() {
		// The null check covers a fragment destroyed before onActivityCreated assigned adView.
		if ( adView != null ) {
            adView.destroy();
        }
		super.onDestroy();
	}


}
