/*
 * Shares the ChildRowHolder of the bound row. The checkbox state before the click picks the
 * branch, and both branches end in the same group rescan over childData and groupData that the
 * checkbox handler performs.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Click on a child row's main area. The checkbox does not toggle on this click, so this method
 * flips it. It then updates the child and the group the same way PhoneGroupChildCheckClickListener does.
 */
class PhoneGroupChildRowClickListener implements android.view.View.OnClickListener
{
	final PhoneGroupsExpandableAdapter parent;
	
	private final ChildRowHolder holder;
	private final int groupPosition;
	private final int childPosition;
	
	PhoneGroupChildRowClickListener(PhoneGroupsExpandableAdapter parent, ChildRowHolder holder, int groupPosition, int childPosition)
	{
		this.parent = parent;
		this.holder = holder;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}
	
	@Override
	public void onClick(View v)
	{
		// Read before the flip below, so checked here means this click unchecks.
		if(this.holder.checkBox.isChecked())
		{
			// The box is set first so the row shows the new state even when no refresh follows
			// below.
			this.holder.checkBox.setChecked(false);
			
			this.parent.parent.deselectChild(this.groupPosition, this.childPosition, this.parent.parent.childData, this.parent.parent.groupData, 1);
			
			boolean areAnyChildrenUnchecked = false;
			// Any unchecked child clears the group flag, and the list is refreshed only in that
			// case.
			for(int counted=0; counted < ((ArrayList)this.parent.parent.childData.get(groupPosition)).size(); counted++)
			{
				if(!(Boolean)((HashMap)((ArrayList)this.parent.parent.childData.get(groupPosition)).get(counted)).get("child_check"))
				{
					areAnyChildrenUnchecked = true;
					break;
				}
			}
			// Example: unchecking one child of a fully checked group finds it false, clears
			// group_check and refreshes.
			if(areAnyChildrenUnchecked)
			{
				((HashMap)this.parent.parent.groupData.get(groupPosition)).put("group_check", false);
				this.parent.parent.adapter.notifyDataSetChanged();
			}
		}
		else
		{
			// Set before selectChild, so the row shows the check even when the group stays
			// incomplete and no refresh follows.
			this.holder.checkBox.setChecked(true);
			
			this.parent.parent.selectChild(this.groupPosition, this.childPosition, this.parent.parent.childData, this.parent.parent.groupData, 1);
			
			// The group flag is set only when every child in the group is checked.
			boolean areAllChildrenChecked = true;
			for(int counted=0; counted < ((ArrayList)this.parent.parent.childData.get(groupPosition)).size(); counted++)
			{
				if(!(Boolean)((HashMap)((ArrayList)this.parent.parent.childData.get(groupPosition)).get(counted)).get("child_check"))
				{
					areAllChildrenChecked = false;
					break;
				}
			}
			// Example: in a group of two whose other child is unchecked, the flag is left alone
			// and no refresh runs, so this row relies on the setChecked above.
			if(areAllChildrenChecked)
			{
				((HashMap)this.parent.parent.groupData.get(groupPosition)).put("group_check", true);
				this.parent.parent.adapter.notifyDataSetChanged();
			}
		}
	}
}
