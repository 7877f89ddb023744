/*
 * Handles a tap on the check box of an extra-number sub-row. It writes the new child_check flag
 * into that number's childItems entry and passes the number to the fragment's
 * addContactToSelection or removeContactFromSelection. It then rescans every entry of the group so
 * that group_check is set when all numbers are checked, or cleared once any is not, refreshing the
 * list only in those cases.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler_trial.models.ContactEntry;

class ExtraNumberCheckListener implements View.OnClickListener{

	final ContactsExpandableAdapter parent;
	private final CheckBox extraNumberCB;
	private final int groupPosition;
	/**
	 * Index of this extra number's own entry in childItems.get(groupPosition), found by
	 * buildExtraNumberView when the sub-row was built.
	 */
	private final int foundAtIndex;
	private final String contactName;
	private final long contactId;
	private final ContactEntry extraNumber;
	/**
	 * The group's group_id taken from groupItems, passed on to the selection calls.
	 */
	private final long groupId;
	
	ExtraNumberCheckListener(ContactsExpandableAdapter parent, CheckBox extraNumberCB, int groupPosition, 
			int foundAtIndex, String contactName, long contactId, ContactEntry extraNumber, long groupId){
		this.parent = parent;
		this.extraNumberCB = extraNumberCB;
		this.groupPosition = groupPosition;
		this.foundAtIndex = foundAtIndex;
		this.contactName = contactName;
		this.contactId = contactId;
		this.extraNumber = extraNumber;
		this.groupId = groupId;
	}
	
	@Override
	public void onClick(View v) {
		// The check box has already toggled itself when onClick runs, so isChecked is the state
		// just chosen.
		if(extraNumberCB.isChecked()){
			//			if it is checked, select the number
			parent.parent.childItems.get(groupPosition).get(foundAtIndex).put("child_check", true);
			// The flag is written before this call and before the scan below, so the scan already
			// counts this number as checked.
			parent.parent.addContactToSelection(groupPosition, foundAtIndex, extraNumberCB, contactName, contactId, extraNumber, groupId, 2);

    		// if all contacts in that group have been selected, select the parent group item
    		int k;
    		// The scan stops at the first unchecked entry. k equals the size only if there was
    		// none, for example when all 4 numbers of a group are checked.
    		for(k=0; k<parent.parent.childItems.get(groupPosition).size(); k++){
    			if(!(Boolean)parent.parent.childItems.get(groupPosition).get(k).get("child_check"))
    				break;
    		}
    		if(k == parent.parent.childItems.get(groupPosition).size()){
    			parent.parent.groupItems.get(groupPosition).put("group_check", true);
    			parent.parent.adapter.notifyDataSetChanged();
    		}
			
		} else{
			//          if it is unchecked, deselect the number
			parent.parent.childItems.get(groupPosition).get(foundAtIndex).put("child_check", false);
			parent.parent.removeContactFromSelection(groupPosition, foundAtIndex, extraNumberCB, extraNumber, groupId, 2);

    		// if any contact in that group is not selected, de-select the parent group item
    		int k;
    		for(k=0; k<parent.parent.childItems.get(groupPosition).size(); k++){
    			if(!(Boolean)parent.parent.childItems.get(groupPosition).get(k).get("child_check"))
    				break;
    		}
    		// k below the size means at least one number is unchecked, so the group box is
    		// cleared.
    		if(k != parent.parent.childItems.get(groupPosition).size()){
    			parent.parent.groupItems.get(groupPosition).put("group_check", false);
    			parent.parent.adapter.notifyDataSetChanged();
    		}
		}
	}
}
