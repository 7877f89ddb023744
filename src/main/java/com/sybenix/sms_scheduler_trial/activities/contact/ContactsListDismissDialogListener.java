/*
 * Button handler that cancels the dialog it was built with; cancel, unlike a bare dismiss, also
 * runs any cancel listener set on that dialog.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class ContactsListDismissDialogListener implements OnClickListener{

	private final Dialog dialog;
	final ContactsList contacts;
	
	ContactsListDismissDialogListener(ContactsList contacts, Dialog dialog){
		this.contacts=contacts;
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		// Only cancels the dialog; selections and the activity are left as they are.
		dialog.cancel();
	}
}
