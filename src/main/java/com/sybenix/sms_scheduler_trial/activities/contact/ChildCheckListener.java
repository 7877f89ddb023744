/*
 * Keeps a phone's checkbox in the groups list in step with the fragment's data after the box has
 * already toggled itself. It stores the new state under "child_check" in parent.childData and
 * passes the change to selectNumber or unselectNumber. It then updates the group's "group_check"
 * flag in parent.groupData and redraws through the adapter. Every child map in the group must hold
 * a Boolean under "child_check", or the unboxing in the loops throws.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler_trial.models.ContactEntry;

import java.util.ArrayList;
import java.util.HashMap;

class ChildCheckListener implements android.view.View.OnClickListener
{
	final PhoneGroupsFragment parent;
	
	private final CheckBox checkBox;
	
	/**
	 * These index parent.childData as an outer list per group and an inner list of maps per child,
	 * and parent.groupData per group.
	 */
	private final int groupPosition;
	private final int childPosition;
	
	private final String childName;
	private final long contactId;
	private final ContactEntry phone;
	private final long groupId;
	
	ChildCheckListener(PhoneGroupsFragment pgf, CheckBox cb, int gposition, int cposition, String cname, long cid, ContactEntry cphone, long gid)
	{
		this.parent = pgf;
		this.checkBox = cb;
		this.groupPosition = gposition;
		this.childPosition = cposition;
		this.childName = cname;
		this.contactId = cid;
		this.phone = cphone;
		this.groupId = gid;
	}
	
	@Override
	public void onClick(View v)
	{
		// By the time onClick runs, the click has already flipped the box, so a checked box means
		// the user just selected this number.
		if(this.checkBox.isChecked())
		{
			((HashMap)((ArrayList)this.parent.childData.get(groupPosition)).get(childPosition)).put("child_check", true);
			this.parent.selectNumber(this.groupPosition, this.childPosition, this.checkBox, this.childName, this.contactId, this.phone
					, this.groupId, 1);
			
			// The group is marked only when no child is unchecked. For example, with three
			// children where the third is still false, the loop breaks there and the group flag
			// stays as it was.
			boolean areAllChildrenChecked = true;
			for(int counted=0; counted < ((ArrayList)this.parent.childData.get(groupPosition)).size(); counted++)
			{
				if(!(Boolean)((HashMap)((ArrayList)this.parent.childData.get(groupPosition)).get(counted)).get("child_check"))
				{
					areAllChildrenChecked = false;
					break;
				}
			}
			if(areAllChildrenChecked)
			{
				((HashMap)this.parent.groupData.get(groupPosition)).put("group_check", true);
				this.parent.adapter.notifyDataSetChanged();
			}
		}
		else
		{	
			((HashMap)((ArrayList)this.parent.childData.get(groupPosition)).get(childPosition)).put("child_check", false);
			this.parent.unselectNumber(this.groupPosition, this.childPosition, this.checkBox, this.phone, this.groupId, 1);
			
			// This child was just stored as false, so the loop always finds an unchecked entry and
			// the group flag is cleared.
			boolean areAnyChildrenUnchecked = false;
			for(int counted=0; counted < ((ArrayList)this.parent.childData.get(groupPosition)).size(); counted++)
			{
				if(!(Boolean)((HashMap)((ArrayList)this.parent.childData.get(groupPosition)).get(counted)).get("child_check"))
				{
					areAnyChildrenUnchecked = true;
					break;
				}
			}
			if(areAnyChildrenUnchecked)
			{
				((HashMap)this.parent.groupData.get(groupPosition)).put("group_check", false);
				this.parent.adapter.notifyDataSetChanged();
			}
		}
	}
}
