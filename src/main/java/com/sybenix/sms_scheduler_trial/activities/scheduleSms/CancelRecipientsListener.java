/*
 * Closes the recipients edit dialog without applying edits: the dialog is cancelled and the list's
 * pending undo entries are discarded, while the shared recipients list is left as it was.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;

class CancelRecipientsListener implements View.OnClickListener{

	final RecipientsClickListener parent;
	private final Dialog dialog;
	private final EnhancedListView listView;
	CancelRecipientsListener(final RecipientsClickListener parent,final Dialog dialog,final EnhancedListView listView){
		this.parent=parent;
		this.dialog=dialog;
		this.listView=listView;
	}
	@Override
	public void onClick(View v) {
		dialog.cancel();		
		listView.discardUndo();
	}

}
