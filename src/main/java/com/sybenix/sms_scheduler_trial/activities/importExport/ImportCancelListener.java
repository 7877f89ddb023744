/*
 * Handles the No button of the import confirmation dialog. It closes the dialog and unchecks the
 * import radio, so that import can be chosen again.
 */
package com.sybenix.sms_scheduler_trial.activities.importExport;

import android.app.Dialog;
import android.view.View;

class ImportCancelListener implements View.OnClickListener{
	
	private final Dialog dialog;
	final ImportCheckedListener importListener;
	
	ImportCancelListener(ImportCheckedListener importchecklistener, Dialog dialog){
		importListener = importchecklistener;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.cancel();
		importListener.fragment.importRadio.setChecked(false);
	}
	
}
