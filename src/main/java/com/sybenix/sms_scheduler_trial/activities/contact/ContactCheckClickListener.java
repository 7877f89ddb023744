/*
 * Reacts after a contact phone's checkbox has toggled itself. When the box is now checked, it adds
 * that phone as a recipient under its contact from SmsSchedulerApplicationTrial.contacts; when it
 * is unchecked, it removes the phone. Both branches then refresh the fragment's adapter.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;

class ContactCheckClickListener implements android.view.View.OnClickListener
{
	final ContactsAdapter parent;
	
	private final CheckBox checkBox;
	private final ContactEntry entry;
	
	ContactCheckClickListener(final ContactsAdapter ca, final CheckBox cb, final ContactEntry ce)
	{
		this.parent = ca;
		this.checkBox = cb;
		this.entry = ce;
	}
	
	@Override
	public void onClick(View v)
	{
		if(this.checkBox.isChecked())
		{
			// find the contact item this phone entry belongs to
			int contactPosition;
			// This is a linear search by id. If no contact matches, contactPosition ends at
			// contacts.size() and the get below throws IndexOutOfBoundsException.
			for(contactPosition=0; contactPosition < SmsSchedulerApplicationTrial.contacts.size(); contactPosition++)
			{
				if(SmsSchedulerApplicationTrial.contacts.get(contactPosition).id == this.entry.id)
				{
					break;
				}
			}
			this.parent.fragment.addRecipient(SmsSchedulerApplicationTrial.contacts.get(contactPosition), this.entry);
		}
		else
		{
			this.parent.fragment.removeRecipient(this.entry);
		}
		this.parent.fragment.adapter.notifyDataSetChanged();
	}
}
