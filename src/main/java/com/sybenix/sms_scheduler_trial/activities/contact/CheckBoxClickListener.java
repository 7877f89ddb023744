/*
 * Handles a tap on a contact row's check box, keeping the screen's parallel selectedIds and
 * selectedNumbers lists in step with the box's state. A check box toggles itself before onClick
 * runs, so an unchecked box means deselect: the first pair matching the row's id and primary
 * number is removed, the title count is refreshed and the select-all box is cleared. A checked box
 * hands the same pair to addSelection.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.view.View.OnClickListener;

import com.sybenix.sms_scheduler_trial.R;

class CheckBoxClickListener implements OnClickListener{

	private final ContactsListRowHolder holder;
	private final int position;
	final ContactsListAdapter adapter;
	
	CheckBoxClickListener(ContactsListAdapter adapter, ContactsListRowHolder holder, int position){
		this.adapter=adapter;
		this.holder=holder;
		this.position=position;
	}
	
	@Override
	public void onClick(View v) {
		if(!holder.checkBox.isChecked()){
		//Check if already selected and remove selection...return from function
			for(int i=0; i<adapter.contacts.selectedIds.size(); i++){
				// Matches id and primary number at the same index of the parallel lists.
				if((adapter.contacts.selectedIds.get(i)==adapter.contacts.contactGroups.get(position).id)&&
				(adapter.contacts.selectedNumbers.get(i).equals(adapter.contacts.contactGroups.get(position).numbers.get(0).number))){
					// Both lists lose the same index so the remaining id/number pairs stay
					// aligned.
					adapter.contacts.selectedIds.remove(i);
					adapter.contacts.selectedNumbers.remove(i);
					adapter.contacts.getActionBar().setTitle(adapter.contacts.getString(R.string.title_contacts_list)+" ("+adapter.contacts.selectedIds.size()+")");
					adapter.contacts.selectAllCheckBox.setChecked(false);
					break;
				}
			}
		}else{
			adapter.contacts.addSelection(adapter.contacts.contactGroups.get(position).id, adapter.contacts.contactGroups.get(position).numbers.get(0).number);
		}
	}
}
