/*
 * Handles a tap on the primary-contact area of a child row rather than on its check box. It flips
 * the check box itself, stores the change through deselectChild or selectChild, and rescans the
 * group's numbers so that group_check follows. It refreshes the list only when it updates that
 * flag.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

class ChildRowClickListener implements View.OnClickListener{
	
	final ContactsExpandableAdapter parent;
	private final ChildViewHolder childHolder;
	private final int groupPosition;
	private final int foundAtIndex;
	
	ChildRowClickListener(ContactsExpandableAdapter parent, ChildViewHolder childHolder, int groupPosition, int foundAtIndex){
		this.parent = parent;
		this.childHolder = childHolder;
		this.groupPosition = groupPosition;
		this.foundAtIndex = foundAtIndex;
	}
	
	@Override
	public void onClick(View v) {
    	// A tap on this area does not toggle the box, so isChecked is the state before the tap.
    	// That is why the branches are the reverse of ChildCheckClickListener's.
    	if(childHolder.checkBox.isChecked()){
    		// The box is set by hand first so that the visible state matches the one about to be
    		// stored.
    		childHolder.checkBox.setChecked(false);
    		
    		parent.parent.deselectChild(groupPosition, foundAtIndex, parent.parent.childItems, parent.parent.groupItems, 2);
    		
    		// if any contact in that group is not selected, de-select the parent group item
    		int k;
    		// Breaking at the first unchecked entry leaves k below the size, which signals that
    		// the group is no longer fully selected.
    		for(k=0; k<parent.parent.childItems.get(groupPosition).size(); k++){
    			if(!(Boolean)parent.parent.childItems.get(groupPosition).get(k).get("child_check"))
    				break;
    		}
    		if(k != parent.parent.childItems.get(groupPosition).size()){
    			parent.parent.groupItems.get(groupPosition).put("group_check", false);
    			parent.parent.adapter.notifyDataSetChanged();
    		}
    	} else{
    		childHolder.checkBox.setChecked(true);

    		parent.parent.selectChild(groupPosition, foundAtIndex, parent.parent.childItems, parent.parent.groupItems, 2);

    		// if all contacts in that group have been selected, select the parent group item
    		int k;
    		for(k=0; k<parent.parent.childItems.get(groupPosition).size(); k++){
    			if(!(Boolean)parent.parent.childItems.get(groupPosition).get(k).get("child_check"))
    				break;
    		}
    		// k reaches the size only if no entry was unchecked, for example when 2 of 2 numbers
    		// are checked.
    		if(k == parent.parent.childItems.get(groupPosition).size()){
    			parent.parent.groupItems.get(groupPosition).put("group_check", true);
    			parent.parent.adapter.notifyDataSetChanged();
    		}
    	}
	}

}
