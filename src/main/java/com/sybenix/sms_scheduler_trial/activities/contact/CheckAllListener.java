/*
 * Click handler for the select-all box: it collects or removes every selection in the owning list
 * to match the box's new state, then redraws the rows.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.view.View;

class CheckAllListener implements View.OnClickListener {
	final ContactsList list;
	
	CheckAllListener(ContactsList list) {
		this.list = list;
	}
	
	@Override
	public void onClick(View v) {
		if (list.selectAllCheckBox.isChecked()) {
			list.collectSelections();
		} else {
			list.removeSelections();
		}

		list.adapter.notifyDataSetChanged();

	}


}
