/*
 * Handles a tap on a group row's check box by applying the new state to the group and to every
 * number in it, then refreshing the list once.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

class GroupCheckClickListener implements View.OnClickListener{

	final ContactsExpandableAdapter parent;
	private final GroupViewHolder groupHolder;
	private final int groupPosition;
	
	GroupCheckClickListener(ContactsExpandableAdapter parent, GroupViewHolder groupHolder, int groupPosition){
		
		this.parent = parent;
		this.groupHolder = groupHolder;
		this.groupPosition = groupPosition;
	}
	
	@Override
	public void onClick(View v) {

    	// The box has toggled itself before onClick, so isChecked is the new group state.
    	if(groupHolder.checkBox.isChecked()){
    		// Handle Group Check Box
    		parent.parent.groupItems.get(groupPosition).put("group_check", true);
    		
    		// Handle child contacts in this group
    		for(int i=0; i<parent.parent.childItems.get(groupPosition).size(); i++){
    			// Only numbers not yet checked go through selectChild, so an entry already
    			// selected is not passed to it again.
    			if(!(Boolean)parent.parent.childItems.get(groupPosition).get(i).get("child_check")){
           			parent.parent.selectChild(groupPosition, i, parent.parent.childItems, parent.parent.groupItems, 2);
    			}
    		}
    	} else{
    		// Handle Group Check Box
    		parent.parent.groupItems.get(groupPosition).put("group_check", false);
    		
    		// Handle child contacts in this group
    		for(int i=0; i<parent.parent.childItems.get(groupPosition).size(); i++){
    			if((Boolean)parent.parent.childItems.get(groupPosition).get(i).get("child_check")){
           			// Only checked numbers go through deselectChild, which mirrors the select
           			// branch.
           			parent.parent.deselectChild(groupPosition, i, parent.parent.childItems, parent.parent.groupItems, 2);
    			}
    		}
    	}
    	
    	// One refresh after the loop rebinds the child rows so that their boxes show the updated
    	// child_check flags.
    	parent.parent.adapter.notifyDataSetChanged();
	}
}
