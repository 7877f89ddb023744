/*
 * Click handler that cancels the dialog it was built with, leaving the contacts screen open and
 * its current selections untouched.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

class CancelDialogListener implements OnClickListener{

	private final Dialog dialog;
	final ContactsList contacts;
	
	CancelDialogListener(ContactsList contacts, Dialog dialog){
		this.contacts=contacts;
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.cancel();		
	}
	
}
