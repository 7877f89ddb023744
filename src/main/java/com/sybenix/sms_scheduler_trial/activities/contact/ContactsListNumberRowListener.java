/*
 * Row click handler for one number of a contact in ContactsList. It flips the row's checkbox
 * itself and keeps the activity's parallel lists selectedIds and selectedNumbers in step.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;

class ContactsListNumberRowListener implements OnClickListener{

	private final CheckBox checkBox;
	private final SelectableItem contact;
	private final ContactEntry number;
	final ContactsList contacts;
	
	ContactsListNumberRowListener(ContactsList contacts, CheckBox checkBox, SelectableItem contact, ContactEntry number){
		this.contacts=contacts;
		this.checkBox=checkBox;
		this.contact=contact;
		this.number=number;
	}
	
	@Override
	public void onClick(View v) {
		// A selection is the pair (contact.id, number.number) held at the same index in both
		// lists, so index i must be removed from both together.
		if(checkBox.isChecked()){
			checkBox.setChecked(false);
		//Check if already selected and remove selection...return from function
			for(int i=0; i<contacts.selectedIds.size(); i++){
				if((contacts.selectedIds.get(i)==contact.id)&&
				(contacts.selectedNumbers.get(i).equals(number.number))){
					contacts.selectedIds.remove(i);
					contacts.selectedNumbers.remove(i);
					// Removing any entry means not everything is selected, so select-all is
					// cleared and the title count updated.
					contacts.getActionBar().setTitle(contacts.getString(R.string.title_contacts_list)+" ("+contacts.selectedIds.size()+")");
					contacts.selectAllCheckBox.setChecked(false);
					// Only the first matching pair is removed; if nothing matches, the box is
					// still unchecked and both lists stay unchanged.
					break;
				}
			}
		}else{
			checkBox.setChecked(true);
			// Adding goes through ContactsList.addSelection instead of editing the lists here.
			contacts.addSelection(contact.id, number.number);
		}	
	}
}
