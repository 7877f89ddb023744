/*
 * Handles the No button of the export confirmation dialog. It closes the dialog and unchecks the
 * export radio, so that export can be chosen again.
 */
package com.sybenix.sms_scheduler_trial.activities.importExport;

import android.app.Dialog;
import android.view.View;

class ExportCancelListener implements View.OnClickListener{
	
	private final Dialog dialog;
	final ExportCheckedListener exportListener;
	
	ExportCancelListener(ExportCheckedListener exportchecklistener, Dialog dialog){
		exportListener = exportchecklistener;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.cancel();
		exportListener.fragment.exportRadio.setChecked(false);
	}
	
}
