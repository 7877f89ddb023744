package com.sybenix.sms_scheduler_trial.activities.group;

import android.view.View;

import com.sybenix.sms_scheduler_trial.models.ContactEntry;

/**
 * Passes a selection of a number to EditGroup.onNumberClicked, with the entry and the row it
 * belongs to.
 */
class ContactNumberSelectListener implements View.OnClickListener{

	final EditGroup group;
	private final ContactEntry entry;
	private final ContactGroup ContactGroup;

	
	ContactNumberSelectListener(EditGroup group, ContactEntry contactEntry, ContactGroup lastGroup) {
		this.group = group;
		entry = contactEntry;
		this.ContactGroup = lastGroup;

	}
	
	@Override
	public void onClick(View v) {
		
		group.onNumberClicked(entry, ContactGroup);

	
	}

}
