package com.sybenix.sms_scheduler_trial.activities.group;

import android.app.Dialog;
import android.view.View;

import com.sybenix.sms_scheduler_trial.models.ContactEntry;

/**
 * Handles the remove button of the dialog for one extra number: drops the pair of this row's
 * contact and that number, and the number from the row.
 */
class RemoveExtraNumberListener implements View.OnClickListener {

	private final Dialog dialog;
	private final ContactEntry entry;
	private final ContactGroup row;
	final EditGroup editGroup;

	RemoveExtraNumberListener(EditGroup group, Dialog d, ContactEntry entry, ContactGroup row) {
		this.editGroup = group;
		this.dialog = d;
		this.entry = entry;
		this.row = row;
	}

	@Override
	public void onClick(View v) {
		dialog.cancel();
		for (int i = 0; i < editGroup.contactIds.size(); i++) {
			if (editGroup.contactIds.get(i) == row.contactId && editGroup.contactNumbers.get(i).equals(entry.number)) {
				editGroup.contactIds.remove(i);
				editGroup.contactNumbers.remove(i);
				break;
			}
		}
		row.contacts.remove(entry);
		editGroup.titleView.setText(editGroup.groupName + " (" + editGroup.contactIds.size() + ")");
		editGroup.listAdapter.notifyDataSetChanged();
	}

}
