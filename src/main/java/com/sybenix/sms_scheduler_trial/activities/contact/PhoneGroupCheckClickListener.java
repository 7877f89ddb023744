/*
 * Reaches the fragment through parent.parent and edits its groupData and childData map lists under
 * the keys group_check and child_check, calling selectChild or deselectChild once for each child
 * that must change. The trailing argument 1 is passed to those calls as is.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handler for the group checkbox. It applies the box's new state to the group and to every child
 * in it.
 */
class PhoneGroupCheckClickListener implements android.view.View.OnClickListener
{
	final PhoneGroupsExpandableAdapter parent;
	
	private final GroupRowHolder holder;
	/**
	 * Captured when the group row was bound; getGroupView makes a new listener on every bind.
	 */
	private final int groupPosition;
	
	PhoneGroupCheckClickListener(PhoneGroupsExpandableAdapter parent, GroupRowHolder holder, int groupPosition)
	{
		this.parent = parent;
		this.holder = holder;
		this.groupPosition = groupPosition;
	}
	
	@Override
	public void onClick(View v)
	{
		// The box has already toggled, so this is the state the user chose.
		if(this.holder.checkBox.isChecked())
		{
			((HashMap)this.parent.parent.groupData.get(groupPosition)).put("group_check", true);
			
			// The group flag is written before the children change. Example: children [true,
			// false, false] under a newly checked group call selectChild for children 1 and 2
			// only.
			for(int counted=0; counted < ((ArrayList)this.parent.parent.childData.get(groupPosition)).size(); counted++)
			{
				// Only children whose state differs are passed on, so selectChild and
				// deselectChild never run for a child already in the target state.
				if(!(Boolean)((HashMap)((ArrayList)this.parent.parent.childData.get(groupPosition)).get(counted)).get("child_check"))
				{
					this.parent.parent.selectChild(this.groupPosition, counted, this.parent.parent.childData, this.parent.parent.groupData, 1);
				}
			}
		}
		else
		{
			((HashMap)this.parent.parent.groupData.get(groupPosition)).put("group_check", false);
			
			// The mirror of the checking branch: only children whose child_check is true get
			// deselectChild.
			for(int counted=0; counted < ((ArrayList)this.parent.parent.childData.get(groupPosition)).size(); counted++)
			{
				if((Boolean)((HashMap)((ArrayList)this.parent.parent.childData.get(groupPosition)).get(counted)).get("child_check"))
				{
					this.parent.parent.deselectChild(this.groupPosition, counted, this.parent.parent.childData, this.parent.parent.groupData, 1);
				}
			}
		}
		
		// One refresh after all children change, not one per child.
		this.parent.parent.adapter.notifyDataSetChanged();

	}
}
