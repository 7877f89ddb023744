/*
 * Does the same work as the child checkbox listener, but for a click that does not toggle the
 * checkbox itself. It reads the box's old state, flips it by hand, then records "child_check" and
 * calls selectNumber or unselectNumber. Finally it sets or clears the group's "group_check" flag
 * in parent.groupData and refreshes the adapter.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler_trial.models.ContactEntry;

import java.util.ArrayList;
import java.util.HashMap;

class ChildCheckToggleListener implements android.view.View.OnClickListener
{
	final PhoneGroupsFragment parent;
	
	private final CheckBox checkBox;
	
	private final int groupPosition;
	private final int childPosition;
	
	private final String childName;
	private final long contactId;
	private final ContactEntry phone;
	private final long groupId;
	
	ChildCheckToggleListener(PhoneGroupsFragment pgf, CheckBox cb, int gposition, int cposition, String cname, long cid, ContactEntry cphone, long gid)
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
		// The click did not change the box, so an unchecked box here means the user wants to
		// select it.
		if(!this.checkBox.isChecked())
		{
			// The box is flipped before the map and fragment are updated, so the widget passed to
			// selectNumber already shows the new state.
			this.checkBox.setChecked(true);
			((HashMap)((ArrayList)this.parent.childData.get(groupPosition)).get(childPosition)).put("child_check", true);
			this.parent.selectNumber(this.groupPosition, this.childPosition, this.checkBox, this.childName, this.contactId, this.phone
					, this.groupId, 1);
			
			// Sets group_check only when every child map reads true. Any false entry stops the
			// scan and leaves the group untouched.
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
			// The widget is cleared before the stored flag and unselectNumber, matching the order
			// used in the select branch.
			this.checkBox.setChecked(false);
			((HashMap)((ArrayList)this.parent.childData.get(groupPosition)).get(childPosition)).put("child_check", false);
			this.parent.unselectNumber(this.groupPosition, this.childPosition, this.checkBox, this.phone, this.groupId, 1);
			
			// The current child was just stored as false, so this scan always finds an unchecked
			// entry and clears the group flag.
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
