/*
 * Handles the Yes button of the export confirmation dialog. It closes the dialog and starts an
 * ExportTask on the fragment, leaving the export radio checked.
 */
package com.sybenix.sms_scheduler_trial.activities.importExport;

import android.app.Dialog;
import android.view.View;

class ExportConfirmListener implements View.OnClickListener {

	private final Dialog dialog;
	final ExportCheckedListener exportListener;
	
	ExportConfirmListener(ExportCheckedListener exportchecklistener, Dialog dialog){
		exportListener = exportchecklistener;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.cancel();
		new ExportTask(exportListener.fragment).execute();
	}
}
