/*
 * Handles a checkbox in the activity's list of chosen recipients, after the box has toggled
 * itself. Unchecking removes the matching id and number pair and updates the count in the title.
 * Checking passes the pair back to addSelection.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;

class SelectedContactClickListener implements android.view.View.OnClickListener
{
	final ContactsList activity;
	
	private final CheckBox checkBox;
	private final SelectableItem contactItem;
	private final ContactEntry phone;
	
	SelectedContactClickListener(final ContactsList cl, final CheckBox cb, final SelectableItem scitem, final ContactEntry ph)
	{
		this.activity = cl;
		this.checkBox = cb;
		this.contactItem = scitem;
		this.phone = ph;
	}
	
	@Override
	public void onClick(View v)
	{
		if(!this.checkBox.isChecked())
		{
			// selectedIds and selectedNumbers are parallel lists, so an entry is a match only when
			// both the id and the number at the same index agree. The break stops after the first
			// match, so only one duplicate pair is removed.
			for(int counted=0; counted < this.activity.selectedIds.size(); counted++)
			{
				if(this.activity.selectedIds.get(counted).longValue() == this.contactItem.id)
				{
					if(this.activity.selectedNumbers.get(counted).equals(this.phone.number))
					{
						this.activity.selectedIds.remove(counted);
						this.activity.selectedNumbers.remove(counted);
						// Removing from both lists at the same index keeps them aligned. The title
						// then shows the new count, for example "(2)" after removing one of three.
						this.activity.getActionBar().setTitle(this.activity.getString(R.string.title_contacts_list)+" ("+String.valueOf(this.activity.selectedIds.size())+")");
						// At least one recipient is now deselected, so the select-all box can no
						// longer be checked.
						this.activity.selectAllCheckBox.setChecked(false);
						break;
					}
				}
			}
		}
		else
		{
			this.activity.addSelection(this.contactItem.id, this.phone.number);
		}
	}
}
