/*
 * Reads the CSV file written by ExportTask back into the database on a background thread, and sets
 * alarms for the imported messages. importFromCsv walks the rows as a small state machine. An _id
 * header marks the next row as an SMS, and a recipient_id header switches to collecting recipient
 * rows. The next _id header, or the end of the file, saves the collected recipients. The completed
 * SMS then goes to scheduleAlarm if getNextAlarmTime reports -1 or a later time. The wait dialog
 * and the result toasts follow ExportTask.
 */
package com.sybenix.sms_scheduler_trial.activities.importExport;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.receivers.SMSHandleReceiver;

import au.com.bytecode.opencsv.CSVReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ImportTask extends AsyncTask{
	
	final ImportExportFragment fragment;
	private Dialog progressDialog;
	private boolean fileNotFound = false;
	
	public ImportTask(ImportExportFragment importexportfragment){
		super();
		fragment = importexportfragment;
	}
	
	/**
	 * If the database's current alarm row has a positive time, its PendingIntent is rebuilt with
	 * the same receiver, action and stored pi_number request code, and then cancelled. A new
	 * broadcast carrying the SMS id, the recipient ids and the message is then saved with
	 * saveAlarm and set on AlarmManager.
	 */
	private void scheduleAlarm(long smsId, long alarmTime, String smsMessage){
		
		Cursor cursor =fragment.database.getCurrentAlarm();
		Intent i = new Intent(fragment.getActivity(),SMSHandleReceiver.class);
		i.setAction("com.smsschedulerexpl.android.private_sms_action");
		if(cursor.moveToFirst()){
			long recipientAlarmTime = cursor.getLong(cursor.getColumnIndex("time"));
			if(recipientAlarmTime>0){
				//cancel previous alarm
				i.putExtra("ID", -1);
				i.putExtra("NUMBER", " ");
				i.putExtra("MESSAGE", " ");
				
				int reqId = (int)cursor.getLong(cursor.getColumnIndex("pi_number"));
				PendingIntent pi = PendingIntent.getBroadcast(fragment.getActivity(), reqId, i, PendingIntent.FLAG_CANCEL_CURRENT);
				pi.cancel();
			}
		}
		cursor.close();
		i.putExtra("SMS_ID", smsId); 
		ArrayList<Long> recipientIds = fragment.database.getRecipientIds(smsId);
		long[] ids = new long[recipientIds.size()]; //create from recipient ids
		for(int j=0;ids!=null && j<recipientIds.size();j++){
			ids[j] = recipientIds.get(j);
		}
		i.putExtra("RECIPIENT_IDS", ids);
		i.putExtra("MESSAGE", smsMessage);
        // Uses a random request code, which is handed to saveAlarm; the cancel step above reads a
        // request code back from pi_number.
        int reqCode = new Random().nextInt();
	    PendingIntent pi = PendingIntent.getBroadcast(fragment.getActivity(), reqCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
	    fragment.database.saveAlarm(smsId,reqCode, ids, alarmTime);
		AlarmManager mgr = (AlarmManager)fragment.getActivity().getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP takes wall-clock milliseconds, the same unit as the time_millis cell.
		mgr.set(AlarmManager.RTC_WAKEUP, alarmTime,pi);
	}
	
	/**
	 * Returns true once the whole file has been read. It returns false on a read error or a
	 * missing file, and a missing file also sets fileNotFound. A cell that is not a number throws
	 * NumberFormatException, which is not caught here.
	 */
	@SuppressWarnings("unchecked")
	protected Boolean importFromCsv(String ... params){
		
		File exportDir = new File(Environment.getExternalStorageDirectory(), "");
	    if (!exportDir.exists()){
	        exportDir.mkdirs();
	    }
	    File file = new File(exportDir, "SmsSchedulerFree.orvo.csv");
	    try {	
	    	CSVReader csvReader = new CSVReader(new FileReader(file));
	    	try {
	    		
	    		// isSms is true only for the single row after an _id header. isRecipient stays
	    		// true from a recipient_id header until the next _id header.
	    		boolean isSms = false, isRecipient = false;
	    		// An smsId of -1 means nothing has been inserted yet, so the first _id header has
	    		// nothing to save.
	    		long smsId = -1, smsTime = System.currentTimeMillis();
	    		String message = "";
	    		String []record;
	    		ArrayList<Recipient> recipients = new ArrayList<Recipient>();
	    		while((record = csvReader.readNext())!=null){
	    			String str = record[0];
	    			if(str.equalsIgnoreCase("_id")){
	    				isSms = true;
	    				isRecipient = false;
	    				//collect all recipients in recipient array list and then sms
	    				//persist the information to db 
	    				if(smsId!=-1){
	    				fragment.database.open();
	    				fragment.database.saveRecipients(smsId, recipients);
	    				if(fragment.database.getNextAlarmTime()==-1){
	    					//no other alarm is pending
	    					scheduleAlarm(smsId, smsTime, message);
	    				}else{
	    					// For example, with a pending alarm at 5000, an imported SMS at 3000
	    					// takes the alarm over, but one at 7000 does not.
	    					if(smsTime<fragment.database.getNextAlarmTime()){
	    						//later sms is overridden by earlier sms
	    						scheduleAlarm(smsId, smsTime, message);
	    					}
	    				}
	    				fragment.database.close();
	    				}
	    				recipients.clear();
	    				continue;
	    			}
	    			// Reads the SMS row in ExportTask's cell order and inserts it at once. Cells 0
	    			// and 6 are not read, and the id returned by insertSms is the one its
	    			// recipients will reference.
	    			if(isSms){
	    				isSms = false;
	    				message = record[2];
	    				String date = record[3];
	    				int parts = Integer.valueOf(record[5]);
	    				smsTime = Long.valueOf(record[4]);
	    				int repeatStatus = Integer.valueOf(record[7]);
	    				String repeatString = record[8];
	    				int type = Integer.valueOf(record[9]);
	    				int mode = Integer.valueOf(record[1]);
	    				fragment.database.open();
	    				smsId =  fragment.database.insertSms(message, date, parts, smsTime, repeatStatus, repeatString, type, mode);
	    				fragment.database.close();
	    				continue;
	    			}
	    			else if(str.equalsIgnoreCase("recipient_id")){
	    				isRecipient = true;
	    				continue;
	    			}else if(isRecipient){
	    				int type = Integer.valueOf(record[11]);
	    				String display = record[10];
	    				long contactId = Long.valueOf(record[4]);
	    				int sent = Integer.valueOf(record[5]);
	    				int delivered = Integer.valueOf(record[6]);
	    				String phoneNumber = record[2];
	    				String label = record[3];
	    				int operated = Integer.valueOf(record[9]);
	    				Recipient recipient = new Recipient(-1, type, display, contactId, smsId, sent, delivered, phoneNumber, label, operated);
	    				recipient.groupIds.add((long) -1);
	    				recipient.groupTypes.add(-1);
	    				recipients.add(recipient);
	    			}
	    		}
	    		// The last SMS has no following _id header, so its recipients are saved here. If
	    		// the file ends on an SMS row with no recipient block, this step is skipped.
	    		if(isRecipient){
	    			//persist again
	    			fragment.database.open();
	    			fragment.database.saveRecipients(smsId, recipients);
	    			if(fragment.database.getNextAlarmTime()==-1){
    					//no other alarm is pending
    					scheduleAlarm(smsId, smsTime, message);
    				}else{
    					if(smsTime<fragment.database.getNextAlarmTime()){
    						//later sms is overridden by earlier sms
    						scheduleAlarm(smsId, smsTime, message);
    					}
    				}
	    			fragment.database.close();
	    		}
	    	} catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					csvReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	    } catch (FileNotFoundException e) {
	    	// Marks a missing file separately from other failures, so that showResult can pick the
	    	// matching message.
	    	fileNotFound  = true;
			e.printStackTrace();
			return false;
		}
	    return true;
	}
	
	/**
	 * Dismisses the wait dialog if it is still showing, then shows one of three toasts: success,
	 * file not found, or general failure.
	 */
	protected void showResult(Boolean bool){
		if(progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		if(bool)
			Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Import_Success), Toast.LENGTH_SHORT).show();
		else{
			if(fileNotFound)
				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Import_Failed_FileNotFound), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(fragment.getActivity(), fragment.getString(R.string.Import_Failed), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new Dialog(fragment.getActivity(), R.style.DialogAppSmsTheme);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		progressDialog.setContentView(R.layout.wait_dialog);
		progressDialog.setCancelable(false);
		TextView message = (TextView) progressDialog.findViewById(R.id.wait_dialog_text);
		message.setText(fragment.getString(R.string.Importing));
		progressDialog.show();
	}

	@Override
	protected Object doInBackground(Object ... params) {
		return importFromCsv();
	}
	
	@Override
	protected void onPostExecute(Object bool) {
		showResult((Boolean) bool);
	}
	
}
