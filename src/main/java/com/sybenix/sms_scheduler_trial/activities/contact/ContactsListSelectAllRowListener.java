/*
 * Handles a click on the select-all row of ContactsList, where the activity's selectAllCheckBox
 * alone records whether everything is selected.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Flips the select-all box by hand, then brings the selection lists in line; notifyDataSetChanged
 * makes every visible row re-read them.
 */
class ContactsListSelectAllRowListener implements OnClickListener{

	final ContactsList contacts;
	
	ContactsListSelectAllRowListener(ContactsList contacts){
		this.contacts = contacts;
	}
	
	@Override
	public void onClick(View v) {
		// The state is read before it is flipped: unchecked means this click selects everything
		// through collectSelections, and checked means it clears everything through
		// removeSelections.
		if(!contacts.selectAllCheckBox.isChecked()){
			contacts.selectAllCheckBox.setChecked(true);
			
			contacts.collectSelections();
			
			//call this to refresh entire list
			contacts.adapter.notifyDataSetChanged();
		}else{
			contacts.selectAllCheckBox.setChecked(false);
			
			contacts.removeSelections();
			//call this to refresh entire list to uncheck items
			contacts.adapter.notifyDataSetChanged();
		}
	}
}
