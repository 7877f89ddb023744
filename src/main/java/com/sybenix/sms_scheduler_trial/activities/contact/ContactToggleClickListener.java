/*
 * Handles a click that does not toggle the contact's checkbox itself, so it reads the old state
 * and flips the box by hand. On select it finds the owning contact by id in
 * SmsSchedulerApplicationTrial.contacts and adds the phone as a recipient; on deselect it removes
 * it. It then refreshes the fragment's adapter.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;

class ContactToggleClickListener implements android.view.View.OnClickListener
{
	final ContactsAdapter parent;
	
	private final CheckBox checkBox;
	private final ContactEntry entry;
	
	ContactToggleClickListener(final ContactsAdapter ca, final CheckBox cb, final ContactEntry ce)
	{
		this.parent = ca;
		this.checkBox = cb;
		this.entry = ce;
	}
	
	@Override
	public void onClick(View v)
	{
		if(!this.checkBox.isChecked())
		{
			this.checkBox.setChecked(true);
			// find the contact item this phone entry belongs to
			int contactPosition;
			// Scans for the first contact whose id equals the entry's id. If none matches, the
			// index reaches size() and the lookup below throws.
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
			this.checkBox.setChecked(false);
			this.parent.fragment.removeRecipient(this.entry);
		}
		// Runs for both select and deselect, so the list redraws after any recipient change.
		this.parent.fragment.adapter.notifyDataSetChanged();
	}
}
