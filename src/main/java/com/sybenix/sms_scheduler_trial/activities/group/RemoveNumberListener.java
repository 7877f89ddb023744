package com.sybenix.sms_scheduler_trial.activities.group;

import android.app.Dialog;
import android.view.View;

/**
 * Handles the remove button of a number dialog. It drops the first entry in the parallel
 * contactIds/contactNumbers lists that matches both this row's contactId and one of its numbers.
 */
class RemoveNumberListener implements View.OnClickListener {

	private final Dialog dialog;
	private final int pos;
	final EditGroup editGroup;

	RemoveNumberListener(EditGroup group, Dialog d, int pos) {
		this.editGroup = group;
		this.dialog = d;
		this.pos = pos;

	}

	@Override
	public void onClick(View v) {

		dialog.cancel();
		boolean broke = false;
		for (int i = 0; i < editGroup.contactIds.size(); i++) {
			for (int j = 0; j < editGroup.contactGroups.get(pos).contacts.size(); j++) {
				if (editGroup.contactIds.get(i) == editGroup.contactGroups.get(pos).contactId
						&& editGroup.contactNumbers.get(i).equals(editGroup.contactGroups.get(pos).contacts.get(j).number)) {
					editGroup.contactIds.remove(i);
					editGroup.contactNumbers.remove(i);
					broke = true;
					
					editGroup.titleView.setText(editGroup.groupName + " (" + editGroup.contactIds.size() + ")");
					editGroup.contactGroups.get(pos).contacts.remove(j);
					// A row with no numbers left is removed, because GroupRowAdapter reads
					// contacts.get(0) for every row.
					if(editGroup.contactGroups.get(pos).contacts.size()==0)editGroup.contactGroups.remove(pos);
					
					break;
				}
			}
			// Only the first match is removed, so the outer loop stops as well.
			if (broke) {
				break;
			}
		}
		editGroup.listAdapter.notifyDataSetChanged();
	}

}
