/*
 * Click handler that confirms leaving contact selection: it closes the dialog, empties the shared
 * selection lists of all five tabs, and finishes the activity with RESULT_CANCELED and an empty
 * result intent.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

class ExitConfirmListener implements android.view.View.OnClickListener {
	final SelectContacts activity;
	private final Dialog dialog;
	
	ExitConfirmListener(SelectContacts activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	public void onClick(View v) {
		
		dialog.cancel();
		// The selection lists are static fields, so without these calls they would still hold this
		// visit's picks after the activity finishes.
		NativeContactsFragment.selectedRecipients.clear();
		FavoritesFragment.selectedRecipients.clear();
		PhoneGroupsFragment.selectedRecipients.clear();
		MyGroupsFragment.selectedRecipients.clear();
		RecentsFragment.selectedRecipients.clear();
		Intent returnIntent = new Intent();
		activity.setResult(Activity.RESULT_CANCELED, returnIntent);
		activity.finish();
	
		
	}

}
