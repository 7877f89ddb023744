/*
 * Writes the section 0 SMS rows and their recipients to a CSV file at the root of external
 * storage, on a background thread. A wait dialog that cannot be cancelled stays up while the work
 * runs. onPreExecute builds the dialog, doInBackground runs exportToCsv, and onPostExecute
 * dismisses the dialog and reports success or failure with a toast. A column-name row precedes
 * each SMS row and each recipient block, and ImportTask reads this layout back.
 */
package com.sybenix.sms_scheduler_trial.activities.importExport;

import android.app.Dialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenix.sms_scheduler_trial.R;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ExportTask extends AsyncTask{
	
	final ImportExportFragment fragment;
	private Dialog progressDialog;
	
	public ExportTask(ImportExportFragment importexportfragment){
		super();
		fragment =  importexportfragment;
		
	}
	
	protected Boolean exportToCsv(String ... params) {
	    //export scheduled sms to a CSV file
		File exportDir = new File(Environment.getExternalStorageDirectory(), "");
	    if (!exportDir.exists()) {
	        exportDir.mkdirs();
	    }

	    // Any existing file is deleted first. Because the writer below opens in append mode, this
	    // makes the export replace the file instead of adding to it.
	    File file = new File(exportDir, "SmsSchedulerFree.orvo.csv");
	    if(file.exists())
	    	file.delete();
	    
	    try {
	        file.createNewFile();
	        CSVWriter csvWrite = new CSVWriter(new FileWriter(file,true));
	        fragment.database.open();
			Cursor curSms = fragment.database.getSmsForSection(0);
			if(curSms.moveToFirst()){
			do{
				// A header row of the SMS cursor's column names is written before every SMS row.
				// ImportTask uses a first cell of _id to know that the next row is an SMS.
				csvWrite.writeNext(curSms.getColumnNames());
				// The SMS row has eleven cells in this fixed order: id, mode, message, date,
				// time_millis, msg_parts, status, repeat_status, repeat_string, type, and an empty
				// last cell. ImportTask reads the cells by these positions.
				csvWrite.writeNext(new String[]{Long.toString(curSms.getLong(curSms.getColumnIndex("_id"))), 
						Integer.toString(curSms.getInt(curSms.getColumnIndex("mode"))),
						curSms.getString(curSms.getColumnIndex("message")),
						curSms.getString(curSms.getColumnIndex("date")),
						Long.toString(curSms.getLong(curSms.getColumnIndex("time_millis"))),
						Integer.toString(curSms.getInt(curSms.getColumnIndex("msg_parts"))),
						Integer.toString(curSms.getInt(curSms.getColumnIndex("status"))),
						Integer.toString(curSms.getInt(curSms.getColumnIndex("repeat_status"))),
						curSms.getString(curSms.getColumnIndex("repeat_string")),
						Integer.toString(curSms.getInt(curSms.getColumnIndex("type"))),
						""}
					 );
				// Recipients are looked up by this SMS's id. If there are none, no recipient
				// header is written and the SMS row stands alone.
				Cursor curRecipient = fragment.database.getRecipientsForSms(curSms.getLong(curSms.getColumnIndex("_id")));
				if(curRecipient.moveToFirst()){
					csvWrite.writeNext(curRecipient.getColumnNames());
					do{
						// The second cell is the parent SMS's id, taken from the SMS cursor, so
						// each recipient row names the SMS it belongs to.
						csvWrite.writeNext(new String[]{Long.toString(curRecipient.getLong(curRecipient.getColumnIndex("recipient_id"))),
								Long.toString(curSms.getLong(curSms.getColumnIndex("_id"))),
								curRecipient.getString(curRecipient.getColumnIndex("number")),
								curRecipient.getString(curRecipient.getColumnIndex("label")),
								Long.toString(curRecipient.getLong(curRecipient.getColumnIndex("contact_id"))),
								Integer.toString(curRecipient.getInt(curRecipient.getColumnIndex("sent"))),
								Integer.toString(curRecipient.getInt(curRecipient.getColumnIndex("deliver"))),
								Long.toString(curRecipient.getLong(curRecipient.getColumnIndex("sent_milis"))),
								Long.toString(curRecipient.getLong(curRecipient.getColumnIndex("deliver_milis"))),
								Integer.toString(curRecipient.getInt(curRecipient.getColumnIndex("operated"))),
								curRecipient.getString(curRecipient.getColumnIndex("display_name")),
								Integer.toString(curRecipient.getInt(curRecipient.getColumnIndex("recipient_type"))),
								Integer.toString(curRecipient.getInt(curRecipient.getColumnIndex("pi_number")))}
							 );
					}while(curRecipient.moveToNext());
				}
				curRecipient.close();
			}while(curSms.moveToNext());
			}
			curSms.close();
			fragment.database.close();
	        csvWrite.close();
	    } catch (IOException e) {
	        // Any IOException while creating or writing the file returns false, and showResult
	        // reports that as a failed export.
	        return false;
	    }
	    return true;
	}
	
	/**
	 * Runs on the UI thread after the background work finishes. It dismisses the wait dialog only
	 * if the dialog is still showing.
	 */
	protected void showResult(Boolean bool){
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if(bool)
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Export_Success), Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Export_Failed), Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new Dialog(fragment.getActivity(), R.style.DialogAppSmsTheme);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		progressDialog.setContentView(R.layout.wait_dialog);
		progressDialog.setCancelable(false);
		TextView message = (TextView) progressDialog.findViewById(R.id.wait_dialog_text);
		message.setText(fragment.getString(R.string.Exporting));
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object ... params) {
		return exportToCsv();
	}
	
	@Override
	protected void onPostExecute(Object bool) {
		showResult((Boolean) bool);
	}
    
}
