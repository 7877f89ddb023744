/*
 * Saves the current selection as a named group from a dialog's save button. A blank or
 * whitespace-only name shows a toast and clears the field; otherwise each stored group name is
 * compared with the trimmed name, and a duplicate shows a toast while the dialog stays open. A new
 * name closes the dialog, stores the group from the parallel selectedIds and selectedNumbers
 * lists, sets the loadPrivateGroups preference to "1" and finishes the contacts screen.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.sybenix.sms_scheduler_trial.R;

class SaveGroupListener implements OnClickListener{

	final ContactsList contacts;
	private final Dialog dialog;
	private final EditText groupNameField;

	SaveGroupListener(ContactsList contacts, EditText groupNameField, Dialog dialog){
		this.contacts=contacts;
		this.groupNameField=groupNameField;
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		if(groupNameField.getText().toString().trim().length()==0){
			Toast toast=Toast.makeText(contacts, contacts.getString(R.string.Enter_group_name), Toast.LENGTH_SHORT);
			toast.show();
			groupNameField.setText("");
		}else{
			
		//Check if group name already exists
			contacts.groupStore.open();
			boolean nameExists=false;
			
			Cursor myCursor=contacts.groupStore.getAllGroups();
			if(myCursor.moveToFirst()){
				do{
					// The comparison is case-sensitive, so "Work" and "work" count as different
					// names.
					if(myCursor.getString(myCursor.getColumnIndex("group_name")).equals(groupNameField.getText().toString().trim())){
						nameExists=true;	
						break;
					}
					
				}while(myCursor.moveToNext());
				
			}
			myCursor.close();
			
			contacts.groupStore.close();
			
			if(nameExists){
				Toast.makeText(contacts, contacts.getString(R.string.Group_name_already_exists), Toast.LENGTH_SHORT).show();
			}else{
				dialog.cancel(); 

		     	contacts.groupName=groupNameField.getText().toString().trim();

				contacts.groupStore.open();
				contacts.groupStore.createGroup(contacts.groupName, contacts.selectedIds, contacts.selectedNumbers);
				contacts.groupStore.close();

		     	SharedPreferences.Editor myEditor=contacts.preferences.edit();
		     	myEditor.putString("loadPrivateGroups", "1");
		     	// commit writes the preference synchronously, so it is saved before finish() runs.
		     	myEditor.commit();

		     	contacts.finish();
			}
	     	
		}
		
	}
}
