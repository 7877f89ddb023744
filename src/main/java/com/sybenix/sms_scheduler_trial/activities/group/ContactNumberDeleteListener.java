package com.sybenix.sms_scheduler_trial.activities.group;

import android.view.View;

import com.sybenix.sms_scheduler_trial.models.ContactEntry;

/**
 * Passes a tap on a number view's delete button to EditGroup.onNumberClicked, with the entry
 * and the row it belongs to.
 */
class ContactNumberDeleteListener implements View.OnClickListener{

	final EditGroup group;
	private final ContactEntry entry;
	private final ContactGroup row;

	
	ContactNumberDeleteListener(EditGroup group, ContactEntry contactEntry, ContactGroup row) {
		this.group = group;
		entry = contactEntry;
		this.row = row;

	}
	
	@Override
	public void onClick(View v) {
		
		group.onNumberClicked(entry, row);

	
	}

}
