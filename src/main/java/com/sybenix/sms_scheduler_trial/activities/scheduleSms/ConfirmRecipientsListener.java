/*
 * Applies the recipients edit dialog. It closes the dialog and drops pending undo entries. It then
 * makes the shared static recipients list match the activity's edited recipientsCopy and redraws
 * the recipient chips.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;

class ConfirmRecipientsListener implements View.OnClickListener {

	private final Dialog dialog;

	private final EnhancedListView listView;
	
	final RecipientsClickListener parent;

	ConfirmRecipientsListener(
			final RecipientsClickListener parent,
			final Dialog dialog,final EnhancedListView listView) {
		this.parent=parent;
		this.dialog = dialog;
		this.listView=listView;
	}

	public void onClick(View v) {		
		dialog.cancel();
		listView.discardUndo();
		// Clearing and re-adding element by element keeps the same static list object while its
		// contents become those of recipientsCopy.
		ScheduleSmsActivity.recipients.clear();
		for(int i=0;i<parent.activity.recipientsCopy.size();i++){
			ScheduleSmsActivity.recipients.add(parent.activity.recipientsCopy.get(i));
		}
		parent.activity.refreshRecipients();
	}
}
