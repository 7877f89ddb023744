/*
 * Forwards a tap on one number view to EditGroup.onNumberClicked, together with the contact entry
 * and the edit-screen row it belongs to, both fixed when the listener is built.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import android.view.View;

import com.sybenix.sms_scheduler_trial.models.ContactEntry;

class ContactNumberClickListener implements View.OnClickListener{

	final EditGroup group;
	private final ContactEntry entry;
	private final ContactGroup row;

	
	ContactNumberClickListener(EditGroup group, ContactEntry contactEntry, ContactGroup row) {
		this.group = group;
		entry = contactEntry;
		this.row = row;

	}
	
	@Override
	public void onClick(View v) {
		
		group.onNumberClicked(entry, row);
		
	
	}

}
