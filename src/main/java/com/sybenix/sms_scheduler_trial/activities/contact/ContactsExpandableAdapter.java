/*
 * Backs the expandable groups list. Each group row shows a group name with its member count and a
 * check box. Each child row shows one contact with its first number, plus a sub-row for each
 * further number. Display data comes from the fragment's contactsByGroup, which has one map per
 * contact. Check state lives in groupItems and in childItems, which has one map per number. Each
 * bind attaches new click listeners that carry indices into childItems; those listeners edit the
 * shared maps and call notifyDataSetChanged on the fragment's adapter field.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Overrides the count, item and view methods, so rows and counts come from the fragment's lists
 * rather than from the data handed to super.
 */
class ContactsExpandableAdapter extends SimpleExpandableListAdapter {
	
	final MyGroupsFragment parent;
	/**
	 * Used only for child rows. Group rows and extra-number rows inflate through the fragment's
	 * activity instead.
	 */
	private final LayoutInflater inflator;
	
	ContactsExpandableAdapter(
			MyGroupsFragment p, Context context,
			List<? extends Map<String, ?>> groupData, int groupLayout,
			String[] groupFrom, int[] groupTo,
			List<? extends List<? extends Map<String, ?>>> childData,
			int childLayout, String[] childFrom, int[] childTo,
			LayoutInflater inflater) {
		super(context, groupData, groupLayout, groupFrom, groupTo, childData,
				childLayout, childFrom, childTo);
		parent = p;
		inflator = inflater;
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parentA) {
		
		ArrayList<HashMap<String, Object>> childList = parent.childItems.get(groupPosition);
		HashMap<String, Object> constructedItem = childList.get(childPosition);
        final ChildViewHolder childHolder;
		
		// Only a fresh row is inflated and given a ChildViewHolder tag. A recycled convertView
		// reuses its holder and may still show another contact, so every value below is set on
		// each call.
		if(convertView == null){
			convertView = inflator.inflate(R.layout.contacts_list_row, null, false);
			childHolder = new ChildViewHolder(parent);
			childHolder.nameView = (TextView) convertView.findViewById(R.id.contact_list_row_contact_name);
			childHolder.numberView = (TextView) convertView.findViewById(R.id.contact_list_row_contact_number);
			childHolder.checkBox = (CheckBox) convertView.findViewById(R.id.contact_list_row_contact_check);
			childHolder.primaryContactSpace = (RelativeLayout) convertView.findViewById(R.id.contact_list_primary_contact_space);
			convertView.setTag(childHolder);
		} else{
			childHolder = (ChildViewHolder)convertView.getTag();
		}
		
		// Each contactsByGroup map holds the contact's id, its name and, under child_number, its
		// list of ContactEntry numbers. The first number is the one shown on the main row.
		long contactId = (Long)((HashMap)((ArrayList)parent.contactsByGroup.get(groupPosition)).get(childPosition)).get("child_contact_id");
		String contactName = (String)((HashMap)((ArrayList)parent.contactsByGroup.get(groupPosition)).get(childPosition)).get("child_name");
		childHolder.nameView.setText(contactName);

		ArrayList<ContactEntry> numbers = (ArrayList<ContactEntry>)((HashMap)((ArrayList)parent.contactsByGroup.get(groupPosition)).get(childPosition)).get("child_number");
		childHolder.numberView.setText(numbers.get(0).label + ": " + numbers.get(0).number);

		// find the entry for the primary number in childItems
		int foundAtIndex = parent.childItems.get(groupPosition).size();
		// childItems has one map per number, so the entry is matched on both contact id and number
		// string. For a contact with numbers A and B, this finds A's entry, and
		// buildExtraNumberView finds B's.
		for(int i=0; i< parent.childItems.get(groupPosition).size(); i++){
			if( (contactId == (Long)parent.childItems.get(groupPosition).get(i).get("child_contact_id")) && 
					((String)parent.childItems.get(groupPosition).get(i).get("child_number")).equals(numbers.get(0).number)){
				foundAtIndex = i;
				break;
			}
		}
		// The box is set in both branches because a recycled box keeps the state it had for its
		// previous contact.
		if((Boolean)parent.childItems.get(groupPosition).get(foundAtIndex).get("child_check"))
			childHolder.checkBox.setChecked(true);
		else
			childHolder.checkBox.setChecked(false);

    	//	Handle the extra numbers layout
    	childHolder.extraNumbersLayout = (LinearLayout)convertView.findViewById(R.id.contacts_list_row_extra_numbers_layout);
    	//	If the contact has additional numbers...
    	ArrayList<ContactEntry> extraNumbers = new ArrayList<ContactEntry>();
    	// Numbers after index 0 become extra sub-rows. A contact with a single number gets none,
    	// and its layout is hidden.
    	for(int j=1; j<numbers.size(); j++)
    		extraNumbers.add(numbers.get(j));

    	if(extraNumbers.size()>0){
        	childHolder.extraNumbersLayout.setVisibility(View.VISIBLE);
        	// A recycled row may still hold sub-rows from another contact, so they are removed
        	// before the new ones are added.
        	childHolder.extraNumbersLayout.removeAllViews();

        	for(int k=0; k<extraNumbers.size(); k++){
        		long groupId = (Long)parent.groupItems.get(groupPosition).get("group_id");
        		
        		View extraNumberPartview = buildExtraNumberView(groupPosition, childPosition, extraNumbers.get(k), 
        				contactName, contactId, parent.getActivity().getLayoutInflater(), groupId, parentA);
        		childHolder.extraNumbersLayout.addView(extraNumberPartview);
        	}
        }
        else{
        	childHolder.extraNumbersLayout.setVisibility(View.GONE);
        }
    	
    	// New listeners are attached on every bind so that they carry this row's groupPosition and
    	// foundAtIndex, not those of the contact the recycled view showed before.
    	childHolder.checkBox.setOnClickListener(new ChildCheckClickListener(this, childHolder, groupPosition, foundAtIndex));

    	childHolder.primaryContactSpace.setOnClickListener(new ChildRowClickListener(this, childHolder, groupPosition, foundAtIndex));
    	
		return convertView;
	}
	
    /**
     * Builds one sub-row for an additional number. It shows the label and number and finds that
     * number's own childItems entry by contact id and number. It sets the box from that entry's
     * child_check and attaches row and box listeners that update the same entry.
     */
    private View buildExtraNumberView(final int groupPosition, 
    		final int childPosition, final ContactEntry extraNumber, 
    		String contactName, long contactId, LayoutInflater inflater, 
    		long groupId, ViewGroup parentA){
		// Creating view corresponding to the text label
		View extraNumberRow = inflater.inflate(R.layout.extra_numbers_list_row, parentA, false);
		
		final TextView extraNumberTV = (TextView) extraNumberRow.findViewById(R.id.extra_number);
		extraNumberTV.setText(new StringBuilder().append(extraNumber.label).append(": ").append(extraNumber.number).toString());

		final CheckBox extraNumberCB = (CheckBox) extraNumberRow.findViewById(R.id.extra_number_checkbox);

		//  Find matching entry from childItems
		// find the index of the contact in the parent item hash. This index value is also used in other inner classes in this method
		int foundAtIndex = parent.childItems.get(groupPosition).size();
		for(int i=0; i< (parent.childItems.get(groupPosition)).size(); i++){
			if((contactId == (Long)(parent.childItems.get(groupPosition).get(i).get("child_contact_id")))
					&& ((String)(parent.childItems.get(groupPosition).get(i).get("child_number"))).equals(extraNumber.number)){
				foundAtIndex = i;
				break;
			}
		}
		
		extraNumberCB.setChecked((Boolean)parent.childItems.get(groupPosition).get(foundAtIndex).get("child_check"));
		
		extraNumberRow.setOnClickListener(new ExtraNumberRowClickListener(this, extraNumberCB, groupPosition, foundAtIndex, contactName, contactId, extraNumber, groupId));
		
		extraNumberCB.setOnClickListener(new ExtraNumberCheckListener(this, extraNumberCB, groupPosition, foundAtIndex, contactName, contactId, extraNumber, groupId));
		return extraNumberRow;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the contact's map from contactsByGroup, not a per-number childItems entry.
		return parent.contactsByGroup.get(groupPosition).get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// A child id is the number of contacts in earlier groups plus the position. With groups of
		// 3 and 5 contacts, group 1 child 2 gets 3 + 2 = 5.
		long startOfGroup = 0;
		for(int i=0; i<groupPosition; i++){
			startOfGroup = startOfGroup + parent.contactsByGroup.get(i).size();
		}
		return startOfGroup + childPosition;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int getChildrenCount(int groupPosition) {
		return parent.contactsByGroup.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parent.groupItems.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return parent.groupItems.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressWarnings("unused")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parentA) {
		final GroupViewHolder groupHolder;
		
		if(convertView == null){
			convertView = parent.getActivity().getLayoutInflater().inflate(R.layout.select_contacts_expandable_list_group, parentA, false);
			groupHolder = new GroupViewHolder(parent);
			groupHolder.nameView = (TextView) convertView.findViewById(R.id.group_expl_list_group_row_group_name);
			groupHolder.checkBox = (CheckBox) convertView.findViewById(R.id.group_expl_list_group_row_group_check);
			convertView.setTag(groupHolder);
		} else{
			groupHolder = (GroupViewHolder)convertView.getTag();
		}

		String groupShown;
		// The member count is read from the group database on every bind, opening and closing it
		// around the one query, so the label reads for example Family (4).
		parent.groupDatabase.open();
		 groupShown = (String)parent.groupItems.get(groupPosition).get("group_name") + " (" + String.valueOf(parent.groupDatabase.getGroupMemberCount((Long)parent.groupItems.get(groupPosition).get("group_id")))+")";
		parent.groupDatabase.close();
        groupHolder.nameView.setText(groupShown);
		// The box follows group_check in groupItems, which the child listeners keep in step with
		// the group's numbers.
		groupHolder.checkBox.setChecked((Boolean)parent.groupItems.get(groupPosition).get("group_check"));

    	groupHolder.checkBox.setOnClickListener(new GroupCheckClickListener(this, groupHolder, groupPosition));
		
		// The expanded state is captured when the row is bound, so the listener acts on the state
		// as of that bind.
		convertView.setOnClickListener(new GroupExpandClickListener(this, isExpanded, groupPosition));
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are derived from positions in getGroupId and getChildId, so they change whenever
		// groups or contacts shift.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}
	
    
}
