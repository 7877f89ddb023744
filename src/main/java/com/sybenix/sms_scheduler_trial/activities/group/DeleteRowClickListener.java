/*
 * Sends a tap on a row's delete button to EditGroup.onContactRowClicked, with the row position
 * captured when GroupRowAdapter bound that row.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import android.view.View;

class DeleteRowClickListener implements View.OnClickListener{

	final GroupRowAdapter adapter;
	private final int position;
	
	DeleteRowClickListener(GroupRowAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
		}
	@Override
	public void onClick(View v) {
		adapter.editGroup.onContactRowClicked(position);
		
	}

}
