/*
 * Handles a tap on an extra-number sub-row outside its check box. Such a tap does not toggle the
 * box, so the listener flips the box itself. It then writes the matching child_check flag into
 * that number's childItems entry and updates the fragment's selection through
 * removeContactFromSelection or addContactToSelection. Finally it rescans the group's entries so
 * that group_check follows, refreshing the list only when that flag is written.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler_trial.models.ContactEntry;

class ExtraNumberRowClickListener implements View.OnClickListener{

	final ContactsExpandableAdapter parent;
	private final CheckBox extraNumberCB;
	private final int groupPosition;
	/**
	 * Index of this extra number's entry in childItems.get(groupPosition), found when the sub-row
	 * was built.
	 */
	private final int foundAtIndex;
	private final String contactName;
	private final long contactId;
	private final ContactEntry extraNumber;
	private final long groupId;
	
	ExtraNumberRowClickListener(ContactsExpandableAdapter parent, CheckBox extraNumberCB, int groupPosition, 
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
		// isChecked is the state before the tap, so the checked branch deselects.
		if(extraNumberCB.isChecked()){
			// setChecked does not fire the box's OnClickListener, so ExtraNumberCheckListener does
			// not handle this change a second time.
			extraNumberCB.setChecked(false);
			
			parent.parent.childItems.get(groupPosition).get(foundAtIndex).put("child_check", false);
			parent.parent.removeContactFromSelection(groupPosition, foundAtIndex, extraNumberCB, extraNumber, groupId, 2);

    		// if any contact in that group is not selected, de-select the parent group item
    		int k;
    		// k stops at the first unchecked entry. A value below the size means the group is no
    		// longer fully selected.
    		for(k=0; k<parent.parent.childItems.get(groupPosition).size(); k++){
    			if(!(Boolean)parent.parent.childItems.get(groupPosition).get(k).get("child_check"))
    				break;
    		}
    		if(k != parent.parent.childItems.get(groupPosition).size()){
    			parent.parent.groupItems.get(groupPosition).put("group_check", false);
    			parent.parent.adapter.notifyDataSetChanged();
    		}
		} else{
			extraNumberCB.setChecked(true);
			
			parent.parent.childItems.get(groupPosition).get(foundAtIndex).put("child_check", true);
			parent.parent.addContactToSelection(groupPosition, foundAtIndex, extraNumberCB, contactName, contactId, extraNumber, groupId, 2);

    		// if all contacts in that group have been selected, select the parent group item
    		int k;
    		for(k=0; k<parent.parent.childItems.get(groupPosition).size(); k++){
    			if(!(Boolean)parent.parent.childItems.get(groupPosition).get(k).get("child_check"))
    				break;
    		}
    		// k reaches the size only when every entry in the group, this number included, is
    		// checked.
    		if(k == parent.parent.childItems.get(groupPosition).size()){
    			parent.parent.groupItems.get(groupPosition).put("group_check", true);
    			parent.parent.adapter.notifyDataSetChanged();
    		}
		}
	}
}
