package com.sybenix.sms_scheduler_trial.activities.contact;

import android.content.Intent;
import android.view.View;

/**
 * Opens ContactsList for a new group. The ORIGINATOR extra marks the call as coming from group
 * creation.
 */
class GroupAddClickListener implements View.OnClickListener{
	final MyGroupsFragment parent;
	GroupAddClickListener(MyGroupsFragment parent){
		this.parent = parent;
		}
	@Override
	public void onClick(View v) {
		//intent to create a new group and add contacts to it
		Intent intent = new Intent(parent.getActivity(), ContactsList.class);
    	intent.putExtra("ORIGINATOR", "Group Add Activity");
    	parent.startActivity(intent);
	}
}
