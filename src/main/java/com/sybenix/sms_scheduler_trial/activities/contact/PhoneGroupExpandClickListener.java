/*
 * Click handler on a group row that asks the fragment's nativeList to expand or collapse that
 * group.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

/**
 * Toggles a group from a click on its row. expanded is the state when the row was bound, so the
 * toggle holds only while that binding is current.
 */
class PhoneGroupExpandClickListener implements android.view.View.OnClickListener
{
	final PhoneGroupsExpandableAdapter parent;
	
	private final boolean expanded;
	/**
	 * Captured at bind time, like expanded.
	 */
	private final int groupPosition;
	
	PhoneGroupExpandClickListener(PhoneGroupsExpandableAdapter parent, boolean isExpanded, int groupPosition)
	{
		this.parent = parent;
		this.expanded = isExpanded;
		this.groupPosition = groupPosition;
	}
	
	@Override
	public void onClick(View v)
	{
		// Decides the direction from the bound state, not by asking nativeList.
		if(this.expanded)
		{
			this.parent.parent.nativeList.collapseGroup(groupPosition);
		}
		else
		{
			this.parent.parent.nativeList.expandGroup(groupPosition);
		}
	}
}
