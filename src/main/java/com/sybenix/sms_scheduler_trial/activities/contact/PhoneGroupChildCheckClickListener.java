/*
 * Checkbox handler for one child row in PhoneGroupsFragment. It updates that child through
 * selectChild or deselectChild on the fragment, then rescans the group's child_check flags in
 * childData to keep group_check in line.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handler for a child's checkbox. The box has already toggled, so isChecked is the new state.
 * After the child is updated, the group's check is recomputed.
 */
class PhoneGroupChildCheckClickListener implements android.view.View.OnClickListener
{
	final PhoneGroupsExpandableAdapter parent;
	
	private final ChildRowHolder holder;
	private final int groupPosition;
	/**
	 * An index into childData, found by the adapter's lookup, not into contactsByGroup.
	 */
	private final int childPosition;
	
	PhoneGroupChildCheckClickListener(PhoneGroupsExpandableAdapter parent, ChildRowHolder holder, int groupPosition, int childPosition)
	{
		this.parent = parent;
		this.holder = holder;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}
	
	@Override
	public void onClick(View v)
	{
		if(this.holder.checkBox.isChecked())
		{
			// Called before the scan, so the scan reads childData after selectChild has run.
			this.parent.parent.selectChild(this.groupPosition, this.childPosition, this.parent.parent.childData, this.parent.parent.groupData, 1);
			
			boolean areAllChildrenChecked = true;
			// The group becomes checked only when every child's child_check is true. The list is
			// refreshed only when that flag is set.
			for(int counted=0; counted < ((ArrayList)this.parent.parent.childData.get(groupPosition)).size(); counted++)
			{
				if(!(Boolean)((HashMap)((ArrayList)this.parent.parent.childData.get(groupPosition)).get(counted)).get("child_check"))
				{
					areAllChildrenChecked = false;
					break;
				}
			}
			// Example: with three children, two already checked, checking the third leaves none
			// false, so group_check becomes true and the list refreshes; if any is still false,
			// nothing is written or refreshed.
			if(areAllChildrenChecked)
			{
				((HashMap)this.parent.parent.groupData.get(groupPosition)).put("group_check", true);
				this.parent.parent.adapter.notifyDataSetChanged();
			}
		}
		else
		{
			// Same order as the checking branch: deselect first, then scan the updated childData.
			this.parent.parent.deselectChild(this.groupPosition, this.childPosition, this.parent.parent.childData, this.parent.parent.groupData, 1);
			
			boolean areAnyChildrenUnchecked = false;
			// Any unchecked child clears the group flag and refreshes the list. If none is found,
			// group_check and the list are left as they are.
			for(int counted=0; counted < ((ArrayList)this.parent.parent.childData.get(groupPosition)).size(); counted++)
			{
				if(!(Boolean)((HashMap)((ArrayList)this.parent.parent.childData.get(groupPosition)).get(counted)).get("child_check"))
				{
					areAnyChildrenUnchecked = true;
					break;
				}
			}
			if(areAnyChildrenUnchecked)
			{
				((HashMap)this.parent.parent.groupData.get(groupPosition)).put("group_check", false);
				this.parent.parent.adapter.notifyDataSetChanged();
			}
		}
	}
}
