/*
 * Starts the export flow when the export radio is checked. It first unchecks the import radio,
 * then counts the section 0 SMS rows in the database. If there are any, it shows a confirmation
 * dialog whose Yes and No buttons go to ExportConfirmListener and ExportCancelListener. If there
 * are none, it shows a toast and sets a flag so that the fragment unchecks the export radio on its
 * next resume.
 */
package com.sybenix.sms_scheduler_trial.activities.importExport;

import android.app.Dialog;
import android.database.Cursor;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenix.sms_scheduler_trial.R;

class ExportCheckedListener implements CompoundButton.OnCheckedChangeListener{
	
	final ImportExportFragment fragment;
	
	ExportCheckedListener(ImportExportFragment importexportfragment){
		this.fragment = importexportfragment;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton comp, boolean checked) {
		if(checked){
			fragment.importRadio.setChecked(false);
			// The database is opened only for this count and is closed below, after the dialog is
			// shown or the toast is raised.
			fragment.database.open();
			Cursor cursor = fragment.database.getSmsForSection(0);
			if(cursor.getCount()>0){
				Dialog dialog = new Dialog(fragment.getActivity(), R.style.DialogAppSmsTheme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
				dialog.setContentView(R.layout.confirmation_dialog);
				// The dialog cannot be cancelled by the user, so only the Yes or No listener can
				// close it.
				dialog.setCancelable(false);
				TextView message = (TextView) dialog.findViewById(R.id.confirmation_dialog_text);
				Button yesButton = (Button) dialog.findViewById(R.id.confirmation_dialog_yes_button);
				Button noButton = (Button) dialog.findViewById(R.id.confirmation_dialog_no_button);
				message.setText(fragment.getString(R.string.Export_Confirm_Msg) + " " + "SmsSchedulerFree.orvo.csv");
				yesButton.setOnClickListener(new ExportConfirmListener(this,dialog));
				noButton.setOnClickListener(new ExportCancelListener(this,dialog));
				dialog.show();
			}
			else{
				fragment.resetExportOnResume = true;
				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Export_Failed_Nothing_Scheduled), Toast.LENGTH_SHORT).show();
			}
			cursor.close();
			fragment.database.close();
		}
	}

}
