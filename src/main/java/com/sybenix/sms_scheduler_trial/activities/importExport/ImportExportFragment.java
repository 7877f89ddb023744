/*
 * Hosts the import and export radio buttons, together with the SmsDatabase that their listeners
 * and tasks share. Once the activity exists, it creates the database helper, finds the radios,
 * attaches the checked listeners and sets the action bar title. The listeners reach back into its
 * package-private fields. The resetExportOnResume flag lets ExportCheckedListener ask for the
 * export radio to be unchecked the next time the fragment resumes.
 */
package com.sybenix.sms_scheduler_trial.activities.importExport;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.utils.Logger;

public class ImportExportFragment extends Fragment {

	RadioButton importRadio, exportRadio;
	boolean resetExportOnResume = false;
	SmsDatabase database;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		database = new SmsDatabase(getActivity());
		Logger.log("ORVO.....ImportExportFragment..onActivityCreated...");
		// The radios are found through the activity's view hierarchy. This works here because
		// onActivityCreated runs after onCreateView has inflated the layout.
		importRadio = (RadioButton)getActivity().findViewById(R.id.import_radio);
		exportRadio = (RadioButton)getActivity().findViewById(R.id.export_radio);
		importRadio.setOnCheckedChangeListener(new ImportCheckedListener(this));
		exportRadio.setOnCheckedChangeListener(new ExportCheckedListener(this));
		ActionBar actionbar = getActivity().getActionBar();
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionbar.setDisplayShowTitleEnabled(true);
		getActivity().getActionBar().setTitle(getString(R.string.title_import_export));
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("ORVO.....ImportExportFragment..onCreate...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.fragment_import_export, container, false);
		Logger.log("ORVO.....ImportExportFragment..onCreateView...");
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Logger.log("ORVO.....ImportExportFragment..onResume...");
		// The flag is cleared after use, so each request unchecks the radio only once.
		if(resetExportOnResume){
			exportRadio.setChecked(false);
			resetExportOnResume = false;
		}
	}

	
	@Override
	public void onStart() {
		super.onStart();
		Logger.log("ORVO.....ImportExportFragment..onStart...");
	}

	
}
