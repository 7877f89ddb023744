/*
 * Lets the user pick phone numbers of contacts grouped by the device's contact groups, shown as an
 * expandable list, and tracks the picks in the static selectedRecipients list. onActivityCreated
 * copies the group and child maps held in ScheduleSmsActivity into groupData and childData, and
 * groupContacts folds the per-number children into one entry per contact in contactsByGroup;
 * setupAdapter then wraps these for the list. onStart either closes the activity when contacts are
 * not loaded, or rebuilds the lists through reloadGroups when the "loadNativeGroups" preference is
 * "1". The select and deselect methods add or drop one group reference on a Recipient, and change
 * the shared SelectContacts.selectedCount and the action bar title only when a Recipient is added
 * or removed.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Groups;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybenix.sms_scheduler_trial.R;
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

public class PhoneGroupsFragment extends Fragment {
    
    ExpandableListView nativeList;
    private RelativeLayout nativeListLayout;
    private LinearLayout blankLayout;
    /**
     * Built by setupAdapter from groupData and contactsByGroup, and told to redraw after each
     * change to the selection.
     */
    SimpleExpandableListAdapter adapter;
    /**
     * One list per group, at the same index as groupData; each item is a map with child_name,
     * child_contact_id and child_number, where child_number holds an ArrayList of ContactEntry
     * with every number that contact has in that group.
     */
    ArrayList contactsByGroup = new ArrayList();
    /**
     * Flat children, one list per group at the same index as groupData, with one map per phone
     * number; child_check in these maps is the checkbox state read by getChildView.
     */
    ArrayList childData = new ArrayList();
    /**
     * One map per group with group_id, group_name, group_image, group_type and group_check; the
     * list positions are the groupPosition values the other methods receive.
     */
    ArrayList groupData = new ArrayList();
    /**
     * Static, so it outlives this fragment and is seen by other screens. Each Recipient is keyed
     * by contact id plus number. Every select call appends a group id to groupIds and a group
     * type to groupTypes together. This list is cleared in onCreate.
     */
    public static ArrayList selectedRecipients = new ArrayList();
    
    /**
     * Read from the "ORIGIN" intent extra; "new" makes reloadGroups use the ScheduleNewSms lists,
     * and any other non-null value makes it use the EditScheduledSms lists.
     */
    private String origin;
    private AdView adView;
    
    private void setupAdapter() {
        LayoutInflater mInflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Group rows bind group_name to text1 of the platform list layout; for the children, the
        // layout is 0 and the key and view mappings are empty. The fragment itself is passed along
        // with contactsByGroup.
        adapter = new PhoneGroupsExpandableAdapter(
                this,
                getActivity(),
                groupData, 
                android.R.layout.simple_expandable_list_item_1,
                new String[] { "group_name" }, 
                new int[] { android.R.id.text1 },
                contactsByGroup,
                0, 
                null, 
                new int[] {}, 
                mInflater);
    }
    
    /**
     * Rebuilds the group list from the contacts provider. Only groups whose id appears in some
     * selectable item's groupIds are kept. origin must already be set by onActivityCreated,
     * since origin.equals throws on null. The static lists are cleared first, so repeated reloads
     * do not append duplicates.
     */
    private void reloadGroups() {
        Logger.log("ACME....reloadNativeGroupData............");
        childData.clear();
        groupData.clear();

        // A null origin throws here, so this method must not run before onActivityCreated has read
        // the intent extra.
        if(origin.equals("new")) {
            ScheduleNewSms.groupMaps.clear();
            ScheduleNewSms.childLists.clear();
        }
        else {
            EditScheduledSms.groupMaps.clear();
            EditScheduledSms.childLists.clear();
        }
        
        
        // Asks only for visible groups that have at least one member with a phone number, ordered
        // by group title.
        Cursor cursor = getActivity().getContentResolver().query(
                ContactsContract.Groups.CONTENT_SUMMARY_URI, null,
                "((" + Groups.GROUP_VISIBLE + " = 1) AND (" + Groups.SUMMARY_WITH_PHONES + "!= 0))",
                null, Groups.TITLE);

        if (cursor.moveToFirst()) {

            do {
                HashMap<String, Object> map = new HashMap<String, Object>();
                // Groups.NOTES is used as the display name when present, and the title otherwise;
                // either way the provider's member count is appended, so a group titled "Family"
                // with a SUMMARY_COUNT of 3 shows as "Family (3)".
                String groupNotes = cursor.getString(cursor
                        .getColumnIndex(Groups.NOTES));
                String groupName = cursor.getString(cursor
                        .getColumnIndex(Groups.TITLE));
                int groupCount = cursor.getInt(cursor
                        .getColumnIndex(Groups.SUMMARY_COUNT));
                String countSuffix = " ("
                        + String.valueOf(groupCount)
                        + ")";
                if (groupNotes == null) {
                    map.put("group_name", (groupName + countSuffix));
                } else {
                    map.put("group_name", (groupNotes + countSuffix));
                }

                // A fresh expander bitmap is decoded for every group row in the cursor.
                map.put("group_image", BitmapFactory.decodeResource(
                        getResources(),
                        R.drawable.expander_ic_maximized));

                map.put("group_check", false);
                // Type 1 marks groups read from the contacts provider; the deselect and unselect
                // methods compare this type along with the group id.
                map.put("group_type",
                        1);
                map.put("group_id", cursor.getLong(cursor
                        .getColumnIndex(Groups._ID)));

                ArrayList<HashMap<String, Object>> childList = new ArrayList<HashMap<String, Object>>();

                // Set when this group's id is found in any selectable item. Each matching item
                // adds one child per entry of numbers, all with the item's id and name but
                // different numbers.
                boolean flag = false;
                // Goes over every loaded contact and its group ids; a contact with two numbers in
                // group 5 adds two child maps to that group's list.
                for (int i = 0; i < SmsSchedulerApplicationTrial.contacts
                        .size(); i++) {
                    for (int j = 0; j < SmsSchedulerApplicationTrial.contacts
                            .get(i).groupIds.size(); j++) {
                        if (cursor.getLong(cursor
                                .getColumnIndex(Groups._ID)) == SmsSchedulerApplicationTrial.contacts
                                .get(i).groupIds.get(j).longValue()) {
                            flag = true;
                            for (int k = 0; k < SmsSchedulerApplicationTrial.contacts
                                    .get(i).numbers.size(); k++) {
                                HashMap<String, Object> parent_mapChild = new HashMap<String, Object>();
                                parent_mapChild
                                        .put("child_contact_id",
                                                SmsSchedulerApplicationTrial.contacts
                                                        .get(i).id);
                                parent_mapChild
                                        .put("child_name",
                                                SmsSchedulerApplicationTrial.contacts
                                                        .get(i).name);
                                parent_mapChild
                                        .put("child_number",
                                                SmsSchedulerApplicationTrial.contacts
                                                        .get(i).numbers
                                                        .get(k).number);
                                parent_mapChild
                                        .put("child_label",
                                                SmsSchedulerApplicationTrial.contacts
                                                        .get(i).numbers
                                                        .get(k).label);
                                parent_mapChild.put("child_check",
                                        false);
                                childList.add(parent_mapChild);
                            }
                            // Leaves the group-id loop for this contact, so a contact whose
                            // groupIds lists the same group twice still adds its numbers only
                            // once.
                            break;
                        }
                    }
                }
                // Groups with no matching contact are dropped, so every stored group has at least
                // one child.
                if (flag) {
                    ScheduleSmsActivity.childLists.add(childList);
                    ScheduleSmsActivity.groupMaps.add(map);
                }

            } while (cursor.moveToNext());

        }
        cursor.close();
            
        // Copies each stored group and child into new maps, so changing child_check or group_check
        // in groupData and childData leaves the static lists' maps untouched.
        if(origin.equals("new")) {
        
        for (int i = 0; i < ScheduleNewSms.groupMaps.size(); i++) {
            HashMap<String, Object> g = new HashMap<String, Object>();
            g.put("group_id", ((HashMap) ScheduleNewSms.groupMaps
                    .get(i)).get("group_id"));
            g.put("group_name", ((HashMap) ScheduleNewSms.groupMaps
                    .get(i)).get("group_name"));
            g.put("group_image", ((HashMap) ScheduleNewSms.groupMaps
                    .get(i)).get("group_image"));
            g.put("group_type", ((HashMap) ScheduleNewSms.groupMaps
                    .get(i)).get("group_type"));
            g.put("group_check", ((HashMap) ScheduleNewSms.groupMaps
                    .get(i)).get("group_check"));
            groupData.add(g);

            // child_contact_image is not copied on this path, unlike in onActivityCreated.
            ArrayList<HashMap<String, Object>> childList_temp = new ArrayList<HashMap<String, Object>>();
            for (int j = 0; j < ((ArrayList) ScheduleNewSms.childLists
                    .get(i)).size(); j++) {
                HashMap<String, Object> map_child = new HashMap<String, Object>();
                map_child
                        .put("child_contact_id",
                                ((HashMap) ((ArrayList) ScheduleNewSms.childLists
                                        .get(i)).get(j))
                                        .get("child_contact_id"));
                map_child
                        .put("child_name",
                                ((HashMap) ((ArrayList) ScheduleNewSms.childLists
                                        .get(i)).get(j))
                                        .get("child_name"));
                map_child
                        .put("child_number",
                                ((HashMap) ((ArrayList) ScheduleNewSms.childLists
                                        .get(i)).get(j))
                                        .get("child_number"));
                map_child
                        .put("child_label",
                                ((HashMap) ((ArrayList) ScheduleNewSms.childLists
                                        .get(i)).get(j))
                                        .get("child_label"));
                map_child
                        .put("child_check",
                                ((HashMap) ((ArrayList) ScheduleNewSms.childLists
                                        .get(i)).get(j))
                                        .get("child_check"));
                childList_temp.add(map_child);
            }
            childData.add(childList_temp);

        }
        }
        else {
            // Same copy as above, reading the EditScheduledSms lists instead.
            for (int i = 0; i < EditScheduledSms.groupMaps.size(); i++) {
                HashMap<String, Object> g = new HashMap<String, Object>();
                g.put("group_id", ((HashMap) EditScheduledSms.groupMaps
                        .get(i)).get("group_id"));
                g.put("group_name", ((HashMap) EditScheduledSms.groupMaps
                        .get(i)).get("group_name"));
                g.put("group_image", ((HashMap) EditScheduledSms.groupMaps
                        .get(i)).get("group_image"));
                g.put("group_type", ((HashMap) EditScheduledSms.groupMaps
                        .get(i)).get("group_type"));
                g.put("group_check", ((HashMap) EditScheduledSms.groupMaps
                        .get(i)).get("group_check"));
                groupData.add(g);

                ArrayList<HashMap<String, Object>> childList_temp = new ArrayList<HashMap<String, Object>>();
                for (int j = 0; j < ((ArrayList) EditScheduledSms.childLists
                        .get(i)).size(); j++) {
                    HashMap<String, Object> map_child = new HashMap<String, Object>();
                    map_child
                            .put("child_contact_id",
                                    ((HashMap) ((ArrayList) EditScheduledSms.childLists
                                            .get(i)).get(j))
                                            .get("child_contact_id"));
                    map_child
                            .put("child_name",
                                    ((HashMap) ((ArrayList) EditScheduledSms.childLists
                                            .get(i)).get(j))
                                            .get("child_name"));
                    map_child
                            .put("child_number",
                                    ((HashMap) ((ArrayList) EditScheduledSms.childLists
                                            .get(i)).get(j))
                                            .get("child_number"));
                    map_child
                            .put("child_label",
                                    ((HashMap) ((ArrayList) EditScheduledSms.childLists
                                            .get(i)).get(j))
                                            .get("child_label"));
                    map_child
                            .put("child_check",
                                    ((HashMap) ((ArrayList) EditScheduledSms.childLists
                                            .get(i)).get(j))
                                            .get("child_check"));
                    childList_temp.add(map_child);
                }
                childData.add(childList_temp);

            }
        }
        

        
        // Must run after childData is rebuilt, because it groups by contact from childData's
        // per-number maps.
        contactsByGroup = groupContacts(groupData, childData);
        
        SharedPreferences prefs = getActivity().getSharedPreferences(Home.prefsName, Context.MODE_PRIVATE);
        //the data is fresh now, so clear the reload flag
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // onStart reloads only when this value is "1", so writing "0" stops the next onStart from
        // repeating the query.
        prefsEditor.putString("loadNativeGroups", "0");
        prefsEditor.commit();
        
        
        // Shows the blank layout when no group survived the filter above, and the list otherwise.
        if (ScheduleSmsActivity.groupMaps.size() == 0) {
            nativeListLayout.setVisibility(View.GONE);
            blankLayout.setVisibility(View.VISIBLE);
        }

        else {
            nativeListLayout.setVisibility(View.VISIBLE);
            blankLayout.setVisibility(View.GONE);
        }   
        
        adapter.notifyDataSetChanged();
        


    }
    
    /**
     * Drops one reference from the group with id g_id and type g_type for the Recipient that
     * matches entry's contact id and number. The Recipient stays selected while other references
     * remain. For example, a number picked through groups 5 and 9 still counts as selected after
     * it is unselected in group 5. groupPosition and childPosition are not used here.
     */
    final void unselectNumber(int groupPosition, int childPosition, CheckBox cb, ContactEntry entry, long g_id, int g_type) {
        //If checked; uncheck and remove the index
        cb.setChecked(false);
        //drop this group's reference; remove the recipient once no reference is left
        for(int i=0; i<selectedRecipients.size(); i++) {
            // The recipient matches when its contactId equals the contact id and its number
            // equals the number.
            if(entry.id==((Recipient) selectedRecipients.get(i)).contactId && entry.number.equals(((Recipient) selectedRecipients.get(i)).number)) {
                // groupIds and groupTypes are parallel lists, so the same index j is removed from
                // both to keep each pair together.
                for(int j=0; j<((Recipient) selectedRecipients.get(i)).groupIds.size(); j++) {
                    // Only the first pair matching both id and type is removed; if the same group
                    // was added twice, one reference remains.
                    if(((Recipient) selectedRecipients.get(i)).groupIds.get(j).longValue()==g_id && ((Recipient) selectedRecipients.get(i)).groupTypes.get(j).intValue()==g_type) {
                        ((Recipient) selectedRecipients.get(i)).groupIds.remove(j);
                        ((Recipient) selectedRecipients.get(i)).groupTypes.remove(j);
                        // j is an int, so the remove calls above use the index overload and do not
                        // remove by value.
                        if(((Recipient) selectedRecipients.get(i)).groupIds.size()==0) {
                            selectedRecipients.remove(i);
                            // The count and the title change only when the last reference goes;
                            // the list is redrawn only in this case.
                            SelectContacts.selectedCount--;
                            ActionBar actionbar = getActivity().getActionBar();
                            actionbar.setTitle(SelectContacts.titleText + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
                            HashMap<String, String> map = new HashMap<String, String>();
                            if(g_type == 2)
                                map.put("From", "Private Group");
                            else
                                map.put("From", "Native Group");
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
                break;
            }
        }
           
    }
    
    /**
     * Marks the number as picked through group g_id of type g_type: the checkbox is checked first,
     * then the Recipient list is updated. Selecting the same number again from the same group
     * appends another reference, and unselectNumber later removes one reference per call.
     */
    void selectNumber(int groupPosition, int childPosition, CheckBox cb, String contactName, long contactId, ContactEntry entry, long g_id, int g_type)  {
        cb.setChecked(true);
        boolean found = false;
        // check for the recipient; if found then just add the groupId-reference;
        // if not, then add it to the list
        for (int j = 0; j < selectedRecipients.size(); j++) {
            // A Recipient is found by contact id plus number, so two numbers of one contact are
            // two separate recipients.
            if (((Recipient) selectedRecipients.get(j)).contactId == entry.id
                    && ((Recipient) selectedRecipients.get(j)).number
                            .equals(entry.number)) {
                ((Recipient) selectedRecipients.get(j)).groupIds.add(g_id);
                ((Recipient) selectedRecipients.get(j)).groupTypes.add(g_type);
                found = true;
                break;
            }
        }
        // Only a new Recipient raises selectedCount and refreshes the title, so picking a number
        // that another group already selected leaves the count unchanged.
        if (!found) {
            // The new Recipient starts with a single group reference, which is added right after
            // it is built.
            Recipient r = new Recipient(-1, 2, contactName, contactId, -1, 0, 0, entry.number, entry.label);
            r.groupIds.add(g_id);
            r.groupTypes.add(g_type);
            selectedRecipients.add(r);
            SelectContacts.selectedCount++;
            ActionBar actionbar = getActivity().getActionBar();
            actionbar.setTitle(SelectContacts.titleText + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
            HashMap<String, String> map = new HashMap<String, String>();
            
            if(g_type == 2)
                map.put("From", "Priavte Group");
            else
                map.put("From", "Native Group");
            map.put("Is Primary Number", "no");
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Same selection rule as selectNumber, but it reads the contact id, name, number and label
     * from cDataList[groupPosition][childPosition] and the group id from gDataList[groupPosition],
     * and it stores the check state in the map rather than on a CheckBox.
     */
    final void selectChild(int groupPosition, int childPosition, ArrayList<ArrayList<HashMap<String, Object>>> cDataList, ArrayList<HashMap<String, Object>> gDataList, int type) {
        // The map's child_contact_id must be a Long and its group_id a Long, or the casts below
        // throw ClassCastException.
        cDataList.get(groupPosition).get(childPosition).put("child_check", true);
        //check if the recipient is already present in list; if not add it
        boolean found = false;
        for(int i=0; i<selectedRecipients.size(); i++) {
            // Matching uses the same contact id plus number key as selectNumber, so both paths
            // update the same Recipient for one number.
            if(((Recipient) selectedRecipients.get(i)).contactId==((Long) cDataList.get(groupPosition).get(childPosition).get("child_contact_id")).longValue() && ((Recipient) selectedRecipients.get(i)).number.equals((String)cDataList.get(groupPosition).get(childPosition).get("child_number"))) {
                ((Recipient) selectedRecipients.get(i)).groupIds.add((Long) gDataList.get(groupPosition).get("group_id"));
                ((Recipient) selectedRecipients.get(i)).groupTypes.add(type);
                found = true;
                break;
            }
        }
        // The list is redrawn only when a new Recipient is added; adding a reference to an
        // existing one leaves the count and the view as they are.
        if(!found) {
            Recipient r = new Recipient(-1, 2, (String)cDataList.get(groupPosition).get(childPosition).get("child_name"), ((Long)cDataList.get(groupPosition).get(childPosition).get("child_contact_id")).longValue(), -1, 0, 0, (String)cDataList.get(groupPosition).get(childPosition).get("child_number"), (String)cDataList.get(groupPosition).get(childPosition).get("child_label"));
            r.groupIds.add((Long) gDataList.get(groupPosition).get("group_id"));
            r.groupTypes.add(type);
            selectedRecipients.add(r);
            SelectContacts.selectedCount++;
            ActionBar actionbar = getActivity().getActionBar();
            actionbar.setTitle(SelectContacts.titleText + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
            HashMap<String, String> map = new HashMap<String, String>();
            
            if(type == 1)
                map.put("From", "Native Group");
            else
                map.put("From", "Private Group");
            map.put("Is Primary Number", "yes");
            
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Clears child_check in the data, then removes the first group reference whose id and type
     * match. The Recipient is removed, and the count and title lowered, only once no references
     * are left.
     */
    final void deselectChild(int groupPosition, int childPosition, ArrayList<ArrayList<HashMap<String, Object>>> cDataList, ArrayList<HashMap<String, Object>> gDataList, int type) {
        cDataList.get(groupPosition).get(childPosition).put("child_check",false);
        //remove the recipientId reference
        for(int i=0; i<selectedRecipients.size(); i++) {
            // Only the first Recipient with this contact id and number is looked at; the outer
            // loop ends after it whether or not a reference was removed.
            if(((Recipient) selectedRecipients.get(i)).contactId==((Long)cDataList.get(groupPosition).get(childPosition).get("child_contact_id")).longValue()  && ((Recipient) selectedRecipients.get(i)).number.equals((String)cDataList.get(groupPosition).get(childPosition).get("child_number"))) {
                for(int j=0; j<((Recipient) selectedRecipients.get(i)).groupIds.size(); j++) {
                    // recipientId holds the group id from gDataList, which is compared with each
                    // stored group id.
                    long recipientId = (Long) gDataList.get(groupPosition).get("group_id");
                    if(((Recipient) selectedRecipients.get(i)).groupIds.get(j).longValue()==recipientId && ((Recipient) selectedRecipients.get(i)).groupTypes.get(j).intValue()==type) {
                        ((Recipient) selectedRecipients.get(i)).groupIds.remove(j);
                        ((Recipient) selectedRecipients.get(i)).groupTypes.remove(j);
                        // As in unselectNumber, the int j makes both remove calls remove by index,
                        // keeping groupIds and groupTypes aligned.
                        if(((Recipient) selectedRecipients.get(i)).groupIds.size()==0) {
                            selectedRecipients.remove(i);
                            SelectContacts.selectedCount--;
                            ActionBar actionbar = getActivity().getActionBar();
                            actionbar.setTitle(SelectContacts.titleText + " (" + String.valueOf(SelectContacts.selectedCount) + ")");
                            HashMap<String, String> map = new HashMap<String, String>();
                            if(type == 2)
                                map.put("From", "Private Group");
                            else    
                                map.put("From", "Native Group");
                        }
                        break;
                    }
                }
                // Unlike unselectNumber, this redraws whenever a matching Recipient is found, even
                // if it keeps other group references.
                adapter.notifyDataSetChanged();
                break;
            }
        }
    } 
    
    /**
     * Builds one row for a single number of a contact in group groupPosition. The row's checked
     * state comes from the flat childData map with the same contact id and number. That map's
     * index, nthChild, is handed to both click listeners along with the fragment, so they address
     * that map rather than the grouped entry.
     */
    public View getChildView(final int groupPosition, final int childPosition,
            ContactEntry entry, String contactName, long contactId, LayoutInflater mInflater, 
            long g_id, ViewGroup parent) {
        
        View row = mInflater.inflate(R.layout.extra_numbers_list_row, parent, false);
        TextView contactNumber = (TextView) row.findViewById(R.id.extra_number);
        final CheckBox selected = (CheckBox) row.findViewById(R.id.extra_number_checkbox);
        
        // Shows label and number, such as "Mobile: " followed by the number; a null label shows as
        // "null".
        contactNumber.setText(entry.label + ": " + entry.number);
        
        int nthChild;
        //Find the n'th child which has this info.
        for (nthChild = 0; nthChild < ((ArrayList<HashMap<String, Object>>) childData.get(groupPosition)).size(); nthChild++) {
            if (entry.id == ((Long) ((HashMap<String, Object>) ((ArrayList) childData.get(groupPosition)).get(nthChild)).get("child_contact_id")).longValue() && ((String)((HashMap<String, Object>) ((ArrayList) childData.get(groupPosition)).get(nthChild)).get("child_number")).equals(entry.number)) {
                break;
            }
        }
        
        // child_check must hold a Boolean; a null here would throw when unboxed.
        selected.setChecked((Boolean) ((HashMap<String, Object>) ((ArrayList) childData.get(groupPosition)).get(nthChild)).get("child_check"));
        
        // Both the whole row and the checkbox get listeners, so tapping either one reaches the
        // selection code.
        row.setOnClickListener(new ChildCheckToggleListener(this, selected, groupPosition, nthChild, contactName, contactId, entry, g_id));
        selected.setOnClickListener(new ChildCheckListener(this, selected, groupPosition, nthChild, contactName, contactId, entry, g_id));

        return row;
    }
      
    /**
     * Only inflates the layout; views are looked up later through the activity in
     * onActivityCreated, once the layout is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_phone_groups, container, false);
        return rootView;
    }
    
    /**
     * Turns per-number children into one map per contact for each group. Example: children [A with
     * number 1 "Mobile", B with number 2, A with number 3 "Work"] give [A with two ContactEntry
     * objects, B with one]. gDataList only sets the number of groups, so cDataList must have at
     * least as many lists. The result is a new list; the input maps are not changed.
     */
    public ArrayList groupContacts(ArrayList gDataList, 
            ArrayList<ArrayList> cDataList) {
        ArrayList groupedRecord = new ArrayList();
        for (int i = 0; i < gDataList.size(); i++) {
            ArrayList childrenData = new ArrayList();
            for (int j = 0; j < cDataList.get(i).size(); j++) {
                // Skips a child whose contact id already has a merged map in this group, so a
                // contact is merged once, when it is first seen.
                boolean flag = false;

                for (int k = 0; k < childrenData.size(); k++) {

                    // Long.equals compares values, so equal ids held in different Long objects
                    // still match.
                    if (((HashMap<String, Object>) childrenData
                            .get(k)).get("child_contact_id").equals(
                            ((HashMap<String, Object>) (cDataList
                                    .get(i)).get(j)).get("child_contact_id"))) {

                        flag = true;
                    }
                }
                if (!flag) {
                    HashMap<String, Object> childMap = new HashMap<String, Object>();
                    childMap
                            .put("child_name",
                                    ((HashMap<String, Object>) (cDataList
                                            .get(i)).get(j))
                                            .get("child_name"));
                    childMap
                            .put("child_contact_id",
                                    ((HashMap<String, Object>) (cDataList
                                            .get(i)).get(j))
                                            .get("child_contact_id"));
                    // The first number is added whatever its label, while later numbers for the
                    // same contact are kept only when their label is non-null.
                    ArrayList<ContactEntry> num = new ArrayList<ContactEntry>();
                    num.add(new ContactEntry((Long) childMap.get("child_contact_id"), (String) ((HashMap<String, Object>) (cDataList
                                    .get(i)).get(j))
                                    .get("child_number"),(String) ((HashMap<String, Object>) (cDataList
                                            .get(i)).get(j))
                                            .get("child_label")));
                    // Only later children are scanned, since earlier ones with the same id would
                    // already have caused this child to be skipped.
                    for (int k = j + 1; k < cDataList.get(i).size(); k++) {
                        if (((Long) ((HashMap<String, Object>) (cDataList
                                .get(i)).get(j))
                                .get("child_contact_id"))
                                .equals((Long) ((HashMap<String, Object>) (cDataList
                                        .get(i)).get(k))
                                        .get("child_contact_id"))) {
                            ContactEntry entry = new ContactEntry((Long) childMap.get("child_contact_id"), 
                                    (String) ((HashMap<String, Object>) (cDataList
                                    .get(i)).get(k))
                                    .get("child_number"), (String) ((HashMap<String, Object>) (cDataList
                                            .get(i)).get(k))
                                                    .get("child_label"));
                            if(entry.label!=null)
                                num.add(entry);
                        }

                    }

                    // child_number now holds a list of ContactEntry rather than a String, unlike
                    // the flat childData maps.
                    childMap.put("child_number", num);
                    childrenData.add(childMap);

                }
            }
            groupedRecord.add(childrenData);

        }

        return groupedRecord;

    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("ACME ...........PhoneGroupsFragment...onCreate.");
		// Runs for every new instance of the fragment, including one recreated after a
		// configuration change, so the selection starts empty each time this screen is created.
		selectedRecipients.clear();
	}
	
    /**
     * Sets up the views, the ad and origin, then copies ScheduleSmsActivity's group and child
     * lists with every check cleared, and builds the adapter. contactsByGroup must be computed
     * before setupAdapter, because the adapter receives that list when it is built.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.log("ACME.....PhoneGroupsFragment..onActivityCreated...");
        // The views are looked up on the activity, so the fragment's layout must already be in the
        // activity's view tree.
        nativeList = (ExpandableListView) getActivity().findViewById(R.id.native_list);
        nativeListLayout = (RelativeLayout) getActivity().findViewById(R.id.native_list_layout);
        blankLayout = (LinearLayout) getActivity().findViewById(R.id.native_group_blank_layout);
        
        // Assigning adView here is what makes the null checks in onResume, onPause and onDestroy
        // pass from this point on.
        adView = (AdView) getActivity().findViewById(R.id.adView_ph_grp);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        Intent intent = getActivity().getIntent();
        // Read here, before onStart can call reloadGroups, which needs origin to be set.
        origin = intent.getStringExtra("ORIGIN");
        
        // Unlike reloadGroups, this path reads ScheduleSmsActivity's lists whatever the origin.
        if (ScheduleSmsActivity.groupMaps.size() == 0) {
            nativeListLayout.setVisibility(View.GONE);
            blankLayout.setVisibility(View.VISIBLE);
        }

        else {
            nativeListLayout.setVisibility(View.VISIBLE);
            blankLayout.setVisibility(View.GONE);
        }       
        
        groupData.clear();
        childData.clear();
        // Both lists get one entry per stored group in the same order, so groupPosition indexes
        // groupData, childData and contactsByGroup alike.
        for (int i = 0; i < ScheduleSmsActivity.groupMaps.size(); i++) {
            HashMap<String, Object> g = new HashMap<String, Object>();
            g.put("group_id",
                    ((HashMap) ScheduleSmsActivity.groupMaps
                            .get(i)).get("group_id"));
            g.put("group_name",
                    ((HashMap) ScheduleSmsActivity.groupMaps
                            .get(i)).get("group_name"));
            g.put("group_image",
                    ((HashMap) ScheduleSmsActivity.groupMaps
                            .get(i)).get("group_image"));
            g.put("group_type",
                    ((HashMap) ScheduleSmsActivity.groupMaps
                            .get(i)).get("group_type"));
            // The check state is forced to false for every group here, rather than copied from the
            // stored map.
            g.put("group_check",
                    false);
            ArrayList<HashMap<String, Object>> childList_temp = new ArrayList<HashMap<String, Object>>();
            for (int j = 0; j < ((ArrayList) ScheduleSmsActivity.childLists.get(i))
                    .size(); j++) {
                HashMap<String, Object> map_child = new HashMap<String, Object>();
                map_child
                        .put("child_contact_id",
                                ((HashMap) ((ArrayList) ScheduleSmsActivity.childLists
                                        .get(i)).get(j))
                                        .get("child_contact_id"));
                map_child
                        .put("child_name",
                                ((HashMap) ((ArrayList) ScheduleSmsActivity.childLists
                                        .get(i)).get(j))
                                        .get("child_name"));
                map_child
                        .put("child_number",
                                ((HashMap) ((ArrayList) ScheduleSmsActivity.childLists
                                        .get(i)).get(j))
                                        .get("child_number"));
                map_child
                        .put("child_label",
                                ((HashMap) ((ArrayList) ScheduleSmsActivity.childLists
                                        .get(i)).get(j))
                                        .get("child_label"));
                // This path also copies child_contact_image, which the copy loops in reloadGroups
                // do not.
                map_child
                        .put("child_contact_image",
                                ((HashMap) ((ArrayList) ScheduleSmsActivity.childLists
                                        .get(i)).get(j))
                                        .get("child_contact_image"));
                        
                // Child checks also start false, so rows appear unchecked even though
                // selectedRecipients is not consulted here.
                map_child
                        .put("child_check",
                                false);
                childList_temp.add(map_child);
            }
            groupData.add(g);
            childData.add(childList_temp);
        }
        // reduce the data to people not repeating but having list of numbers
        // inside each group
        contactsByGroup = groupContacts(groupData, childData);
        // The adapter is built only once here; reloadGroups redraws it through
        // notifyDataSetChanged.
        setupAdapter();
        nativeList.setAdapter(adapter);
        
    }
    
    /**
     * Runs after onActivityCreated, so origin and the adapter exist before reloadGroups can run
     * from here.
     */
    @Override
    public void onStart() {
        super.onStart();
        
        Logger.log("ACME ...........PhoneGroupsFragment...onStart...");
        SharedPreferences prefs = getActivity().getSharedPreferences(Home.prefsName, Context.MODE_PRIVATE);
        
        // Without loaded contacts, the activity returns RESULT_CANCELED with an empty intent and
        // closes. Otherwise groups are reloaded only when "loadNativeGroups" is "1"; a missing key
        // counts as "0".
        if(!SmsSchedulerApplicationTrial.contactsLoaded) {
            Logger.log("ACME....PhoneGroupsFragment...isDataLoaded=FALSE...######@@@@$$$$$$$%%%%%.....finish activity");
            Intent returnIntent = new Intent();
            getActivity().setResult(Activity.RESULT_CANCELED, returnIntent);
            getActivity().finish();
        }
        else if(prefs.getString("loadNativeGroups", "0").equals("1"))
            reloadGroups();
    }
    
	/**
	 * Resumes the ad view, if it has been created, when the fragment comes back into view.
	 */
	@Override
    public void onResume() {
        super.onResume();
        if(adView != null) {
            adView.resume();
        }
   }

    /**
     * Pauses the ad before the base class pauses the fragment.
     */
    @Override
    public void onPause() {
        if(adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called before the fragment is destroyed. */
    @Override
    public void onDestroy() {
        // Releases the ad view before the base class finishes destroying the fragment; the null
        // check covers a fragment destroyed before onActivityCreated set it.
        if(adView!=null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
