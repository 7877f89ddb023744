/*
 * Handles a tap on the primary area of a contact row, toggling the row's check box by hand since
 * the tap does not land on the box itself. A checked box is cleared and its matching id/number
 * pair removed from the parallel selection lists, with the title count and select-all box updated;
 * an unchecked box is set and the pair passed to addSelection.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;
import android.view.View.OnClickListener;

import com.sybenix.sms_scheduler_trial.R;

class RowClickListener implements OnClickListener{

	private final ContactsListRowHolder holder;
	private final int position;
	final ContactsListAdapter adapter;
	
	RowClickListener(ContactsListAdapter adapter, ContactsListRowHolder holder, int position){
		this.adapter=adapter;
		this.holder=holder;
		this.position=position;
	}
	
	@Override
	public void onClick(View v) {

		
		if(holder.checkBox.isChecked()){
			holder.checkBox.setChecked(false);
		//Check if already selected and remove selection...return from function
			for(int i=0; i<adapter.contacts.selectedIds.size(); i++){
				// A match needs the row's id and primary number at the same index; only the first
				// match is removed.
				if((adapter.contacts.selectedIds.get(i)==adapter.contacts.contactGroups.get(position).id)&&
				(adapter.contacts.selectedNumbers.get(i).equals(adapter.contacts.contactGroups.get(position).numbers.get(0).number))){
					adapter.contacts.selectedIds.remove(i);
					adapter.contacts.selectedNumbers.remove(i);
					adapter.contacts.getActionBar().setTitle(adapter.contacts.getString(R.string.title_contacts_list)+" ("+adapter.contacts.selectedIds.size()+")");
					adapter.contacts.selectAllCheckBox.setChecked(false);
					break;
				}
			}
		}else{
			holder.checkBox.setChecked(true);
			adapter.contacts.addSelection(adapter.contacts.contactGroups.get(position).id, adapter.contacts.contactGroups.get(position).numbers.get(0).number);
		}
		
	}
}
