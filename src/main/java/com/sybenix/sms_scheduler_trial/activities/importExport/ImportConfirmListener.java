/*
 * Handles the Yes button of the import confirmation dialog. It closes the dialog and starts an
 * ImportTask on the fragment, leaving the import radio checked.
 */
package com.sybenix.sms_scheduler_trial.activities.importExport;

import android.app.Dialog;
import android.view.View;

class ImportConfirmListener implements View.OnClickListener {

	private final Dialog dialog;
	final ImportCheckedListener importListener;
	
	ImportConfirmListener(ImportCheckedListener importchecklistener, Dialog dialog){
		importListener = importchecklistener;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.cancel();
		new ImportTask(importListener.fragment).execute();
	}
}
