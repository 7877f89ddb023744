package com.sybenix.sms_scheduler_trial.activities.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * Adapter for contact rows with side-index sections; each row shows a contact's first number and
 * lists its other numbers beneath.
 */
class ContactsListAdapter extends ArrayAdapter implements SectionIndexer{
	
	final ContactsList contacts;
	HashMap sectionPositions;
	String []sectionNames;

	ContactsListAdapter(ContactsList contacts, Context context, ArrayList selectableItems){
		super(contacts, R.layout.contacts_list_row, selectableItems);
		this.contacts=contacts;
		
		// Names must be non-empty, or substring throws. A repeated initial keeps its key, so
		// each letter keeps the first index having it.
		sectionPositions=new LinkedHashMap();
		for(int i=0; i<selectableItems.size(); i++){
			String title=((SelectableItem)selectableItems.get(i)).name.substring(0,1).toUpperCase();
			if(!sectionPositions.containsKey(title))
				sectionPositions.put(title, i);
		}
		
		Set set=sectionPositions.keySet();
		ArrayList sectionList=new ArrayList(set);
		Logger.log("sectionList = "+sectionList.toString());
		// Sorted, so section names read in alphabetical order whatever the list order is.
		Collections.sort(sectionList);
		sectionNames=new String[sectionList.size()];
		sectionList.toArray(sectionNames);
	}

	@Override
	public int getPositionForSection(int sectionIndex) {
		// The first row whose name starts with the section's letter.
		return (Integer)sectionPositions.get(sectionNames[sectionIndex]);
	}

	@Override
	public int getSectionForPosition(int listPosition) {
		return 0;
		
	}

	@Override
	public Object[] getSections() {
		return sectionNames;
	}
	
	//Function that renders a cell when scrolling. It is called when the cell is created
	// to put information in TextViews in it.
	@Override
	public View getView(final int position, View v, final ViewGroup parent){
		
		boolean found;
		
		View row =v;
		ContactsListRowHolder holder=null;
		
		if(row==null){
			LayoutInflater inflater=contacts.getLayoutInflater();
			row=inflater.inflate(R.layout.contacts_list_row, parent, false);
			
			holder=new ContactsListRowHolder(contacts);
			holder.name=(TextView) row.findViewById(R.id.contact_list_row_contact_name);
			holder.number=(TextView) row.findViewById(R.id.contact_list_row_contact_number);
			holder.checkBox=(CheckBox) row.findViewById(R.id.contact_list_row_contact_check);
			holder.primaryContactSpace=(RelativeLayout) row.findViewById(R.id.contact_list_primary_contact_space);
			row.setTag(holder);
		}else{
			holder=(ContactsListRowHolder) row.getTag();
		}
		
		holder.extraNumbersLayout=(LinearLayout) row.findViewById(R.id.contacts_list_row_extra_numbers_layout);
		holder.extraViews=new ArrayList();
		holder.name.setText(contacts.contactGroups.get(position).name);
		
		// Every contact must have at least one member number; numbers.get(0) is the primary
		// number shown on the row.
		holder.number.setText(contacts.contactGroups.get(position).numbers.get(0).label+": "+contacts.contactGroups.get(position).numbers.get(0).number);
		
		//check if contact is selected and setchecked
		found=false;
		// A row is checked only when one index holds both its id and its primary number; a
		// selected extra number alone leaves it unchecked.
		for(int j=0; j<contacts.selectedIds.size(); j++){
			if(contacts.selectedIds.get(j)==contacts.contactGroups.get(position).id){
				if(contacts.contactGroups.get(position).numbers.get(0).number.equals(contacts.selectedNumbers.get(j))){
					holder.checkBox.setChecked(true);
					found=true;
					break;
				}
			}
		}
		// Recycled rows keep their old check state, so it is reset explicitly.
		if(!found){
			holder.checkBox.setChecked(false);
		}
		
		//display extra numbers
		if(contacts.contactGroups.get(position).numbers.size()>1){
			holder.extraNumbersLayout.setVisibility(LinearLayout.VISIBLE);			
			// A recycled row may still hold extra views from another contact; clearing first
			// prevents stale or duplicated numbers.
			holder.extraNumbersLayout.removeAllViews();
			holder.extraViews.clear();
			
			//Construct extra number addresses list
			ArrayList numbers=new ArrayList();
			for(int i=1; i<contacts.contactGroups.get(position).numbers.size(); i++){
				numbers.add(contacts.contactGroups.get(position).numbers.get(i));
			}
			
			for(int i=0; i<numbers.size(); i++){
				View extraRow=contacts.createExtraNumberRow((ContactEntry)numbers.get(i), 
						contacts.contactGroups.get(position) , contacts.getLayoutInflater(), parent);
				holder.extraViews.add(extraRow);
			}
			for(int i=0; i<holder.extraViews.size(); i++){
				holder.extraNumbersLayout.addView((View) holder.extraViews.get(i));
			}
		}else{
			holder.extraNumbersLayout.setVisibility(LinearLayout.GONE);
		}
		
		// Listeners are replaced on every bind because a recycled row gets a new position.
		holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, holder, position));
		
		holder.primaryContactSpace.setOnClickListener(new RowClickListener(this, holder, position));
				
		return row;
	}
}
