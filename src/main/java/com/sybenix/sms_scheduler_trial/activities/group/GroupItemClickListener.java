/*
 * Opens EditGroup for the tapped group, passing its name and id from the fragment's index-aligned
 * lists.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.io.Serializable;

class GroupItemClickListener implements AdapterView.OnItemClickListener{

	final ManageGroupsFragment fragment;
	
	GroupItemClickListener(ManageGroupsFragment fragment) {
		this.fragment =  fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		
		
		Logger.log("APPLOG.....ManageGroups.....onItemClick......pos="+pos);
		// pos indexes groupNames and groupIds directly, so the list must show groups in the same
		// order as those lists.
		Intent i=new Intent(fragment.getActivity(), EditGroup.class);
		i.putExtra("GROUPNAME", fragment.groupNames.get(pos));
		// The cast makes putExtra take the boxed id through its Serializable overload.
		i.putExtra("GROUPID",(Serializable) fragment.groupIds.get(pos));
		fragment.startActivity(i);
		
	}

}
