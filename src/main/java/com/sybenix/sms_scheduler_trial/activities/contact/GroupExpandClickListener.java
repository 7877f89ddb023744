/*
 * Expands or collapses a group when its row is tapped, choosing the action from the expanded state
 * captured when that row was bound.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

class GroupExpandClickListener implements View.OnClickListener{

	final ContactsExpandableAdapter parent;
	/**
	 * Fixed at bind time and not read from the list at click time.
	 */
	private final boolean expanded;
	private final int groupPosition;
	
	GroupExpandClickListener(ContactsExpandableAdapter parent, boolean isExpanded, int groupPosition) {
		this.parent = parent;
		this.expanded = isExpanded;
		this.groupPosition = groupPosition;
	}
	
	@Override
	public void onClick(View v) {
		if(expanded)
			parent.parent.privateList.collapseGroup(groupPosition);
		else
			parent.parent.privateList.expandGroup(groupPosition);
	}

}
