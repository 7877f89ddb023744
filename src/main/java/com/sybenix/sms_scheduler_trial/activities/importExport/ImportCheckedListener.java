/*
 * Starts the import flow when the import radio is checked. It unchecks the export radio and shows
 * a confirmation dialog, which cannot be cancelled, naming the CSV file. The Yes button goes to
 * ImportConfirmListener and the No button to ImportCancelListener. Unlike export, it checks
 * nothing in advance; ImportTask itself reports a missing file.
 */
package com.sybenix.sms_scheduler_trial.activities.importExport;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

class ImportCheckedListener implements CompoundButton.OnCheckedChangeListener{
	
	final ImportExportFragment fragment;
	
	ImportCheckedListener(ImportExportFragment importexportfragment){
		this.fragment = importexportfragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton comp, boolean checked) {
		if(checked){
			fragment.exportRadio.setChecked(false);
			Dialog dialog = new Dialog(fragment.getActivity(), R.style.DialogAppSmsTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
			dialog.setContentView(R.layout.confirmation_dialog);
			// Because the dialog cannot be cancelled, it closes only through one of the two
			// buttons.
			dialog.setCancelable(false);
			TextView message = (TextView) dialog.findViewById(R.id.confirmation_dialog_text);
			Button yesButton = (Button) dialog.findViewById(R.id.confirmation_dialog_yes_button);
			Button noButton = (Button) dialog.findViewById(R.id.confirmation_dialog_no_button);
			message.setText(fragment.getString(R.string.Import_Confirm_Msg) + " " + "SmsSchedulerFree.orvo.csv");
			yesButton.setOnClickListener(new ImportConfirmListener(this,dialog));
			noButton.setOnClickListener(new ImportCancelListener(this,dialog));
			dialog.show();
		}
		
	}
}
