/*
 * Click handler that cancels its dialog, then closes the contacts screen with RESULT_CANCELED and
 * a result intent whose boolean extra CANCEL is true.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

class CancelResultListener implements OnClickListener{

	private final Dialog dialog;
	final ContactsList contacts;
	
	CancelResultListener(ContactsList contacts, Dialog dialog){
		this.contacts=contacts;
		this.dialog=dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.cancel();
		Intent returnIntent=new Intent();
		returnIntent.putExtra("CANCEL", true);
		// The result is set before finish() so it is in place when the screen closes and returns
		// to its caller.
		contacts.setResult(Activity.RESULT_CANCELED, returnIntent);
		contacts.finish();
	}
}
