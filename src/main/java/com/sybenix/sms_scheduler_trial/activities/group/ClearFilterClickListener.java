/*
 * Resets the group search: empties the filter box, restores its hint and search icon, and reloads
 * every group. Emptying the text also fires SearchTextWatcher, which reloads all groups as well.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import android.view.View;

import com.sybenix.sms_scheduler_trial.R;

class ClearFilterClickListener implements View.OnClickListener {

	final ManageGroupsFragment fragment;
	ClearFilterClickListener(ManageGroupsFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.filterText.setText("");
		fragment.filterText.setHint(R.string.search_group);
		fragment.loadAllGroups();
		fragment.adapter.notifyDataSetChanged();
		fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
	}

}
