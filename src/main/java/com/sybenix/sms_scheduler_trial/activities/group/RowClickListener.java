/*
 * Sends a tap on a row's primary contact area to EditGroup.onContactRowClicked, using the position
 * fixed when the adapter bound that row.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import android.view.View;

class RowClickListener implements View.OnClickListener{

	final GroupRowAdapter adapter;
	private final int position;
	
	RowClickListener(GroupRowAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
		}
	@Override
	public void onClick(View v) {
		adapter.editGroup.onContactRowClicked(position);
		
	}

}
