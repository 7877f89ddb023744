/*
 * Handles a tap on the check box of a contact's primary number in the groups list. It stores the
 * new state through the fragment's selectChild or deselectChild. It then rescans every number of
 * the same group so that group_check matches, and it refreshes the list only when it changes that
 * flag.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

class ChildCheckClickListener implements View.OnClickListener{

	final ContactsExpandableAdapter parent;
	private final ChildViewHolder childHolder;
	private final int groupPosition;
	/**
	 * Index into childItems.get(groupPosition) of the primary number's entry, found by
	 * getChildView when the row was bound.
	 */
	private final int foundAtIndex;
	
	ChildCheckClickListener(ContactsExpandableAdapter parent, ChildViewHolder childHolder, int groupPosition, int foundAtIndex){
		this.parent = parent;
		this.childHolder = childHolder;
		this.groupPosition = groupPosition;
		this.foundAtIndex = foundAtIndex;
	}
	
	@Override
	public void onClick(View v) {
    	// A CheckBox has already toggled itself when onClick runs, so isChecked is the state the
    	// user just chose.
    	if(childHolder.checkBox.isChecked()){

    		parent.parent.selectChild(groupPosition, foundAtIndex, parent.parent.childItems, parent.parent.groupItems, 2);

    		// if all contacts in that group have been selected, select the parent group item
    		int k;
    		// k stops at the first unchecked entry. For flags true,false,true it ends at 1, so
    		// only k equal to the size means every number is checked.
    		for(k=0; k<parent.parent.childItems.get(groupPosition).size(); k++){
    			if(!(Boolean)parent.parent.childItems.get(groupPosition).get(k).get("child_check"))
    				break;
    		}
    		if(k == parent.parent.childItems.get(groupPosition).size()){
    			parent.parent.groupItems.get(groupPosition).put("group_check", true);
    			parent.parent.adapter.notifyDataSetChanged();
    		}
    	} else{
    		parent.parent.deselectChild(groupPosition, foundAtIndex, parent.parent.childItems, parent.parent.groupItems, 2);

    		// if any contact in that group is not selected, de-select the parent group item
    		int k;
    		for(k=0; k<parent.parent.childItems.get(groupPosition).size(); k++){
    			if(!(Boolean)parent.parent.childItems.get(groupPosition).get(k).get("child_check"))
    				break;
    		}
    		if(k != parent.parent.childItems.get(groupPosition).size()){
    			parent.parent.groupItems.get(groupPosition).put("group_check", false);
    			parent.parent.adapter.notifyDataSetChanged();
    		}
    	}
	}
}
