/*
 * Activity for creating a new schedule on top of ScheduleSmsActivity. onCreate reads a recipient
 * number from the intent's data URI or extras and adds it once contacts are loaded. It then sets
 * the title by mode, fills repeatSettings with defaults, computes the recipient row width and
 * builds the views. Back, the home button and the cancel action all run handleBack, which exits at
 * once only when nothing was entered and otherwise asks through a dialog; the done action saves.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;
import java.util.Date;

public class ScheduleNewSms extends ScheduleSmsActivity {
	
	/**
	 * Null or empty numbers are ignored. Nothing is added while the application-wide contacts-loaded flag
	 * is off.
	 */
	private void handleIntentNumber(String num) {
		if (num!=null && num.length()!=0 && SmsSchedulerApplicationTrial.contactsLoaded) {
			addRecipient(num);
		}
	}
	
	
	/**
	 * In mode 1 with recipients it asks about the call schedule. With no recipients and a blank or
	 * whitespace-only message it finishes at once. Every other case, including mode 1 without
	 * recipients but with text, offers to save a draft.
	 */
	protected void handleBack() {
		Logger.log("NOVA...........handleBack...Recipients.size()="+recipients.size());
		if(mode==1&&recipients.size()!=0){
			final Dialog dialog = new Dialog(this,R.style.DialogAppSmsTheme);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setContentView(R.layout.confirmation_dialog); 
		    dialog.setCancelable(false);
		    TextView text = (TextView) dialog.findViewById(R.id.confirmation_dialog_text);
		    Button yesButton = (Button) dialog.findViewById(R.id.confirmation_dialog_yes_button);
		    Button noButton = (Button) dialog.findViewById(R.id.confirmation_dialog_no_button);
		    text.setText(getString(R.string.schedule_call));
		    yesButton.setText(getString(R.string.Yes));
		    noButton.setText(getString(R.string.No));
		    yesButton.setOnClickListener(new ScheduleNewSmsConfirmClickListener(this, dialog));
		    noButton.setOnClickListener(new ScheduleNewSmsDismissClickListener(this,dialog));
		    dialog.show();
		}else if (recipients.size() == 0 && messageField.getText().toString().trim().length() == 0) {
			finish();
		}else{
			final Dialog dialog = new Dialog(this,R.style.DialogAppSmsTheme);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setContentView(R.layout.confirmation_dialog); 
		    dialog.setCancelable(false);
		    TextView text = (TextView) dialog.findViewById(R.id.confirmation_dialog_text);
		    Button yesButton = (Button) dialog.findViewById(R.id.confirmation_dialog_yes_button);
		    Button noButton = (Button) dialog.findViewById(R.id.confirmation_dialog_no_button);
		    if(mode==0){
		    	text.setText(getString(R.string.message_saved_as_draft));
		    }else{
		    	text.setText(getString(R.string.message_saved_as_draft_call));		    	
		    }
		    yesButton.setText(getString(R.string.Yes));
		    noButton.setText(getString(R.string.No));
		    yesButton.setOnClickListener(new ScheduleNewSmsDraftClickListener(this,dialog));
		    noButton.setOnClickListener(new ScheduleNewSmsCancelClickListener(this,dialog));
		    dialog.show();
		}		
	}

	protected void handleDone() {
		saveSchedule();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	    Intent intent=getIntent();
        // For a URI such as sms:12345, getSchemeSpecificPart yields 12345; when data is present
        // the extras, including the reminder message, are not read.
        Uri uri =intent.getData();
        if(uri!=null){
        	 intentNumber=uri.getSchemeSpecificPart();
        }else{
        	intentNumber = intent.getStringExtra("INTENTNUMBER");        	
        	String callReminderMesage= intent.getStringExtra("CALLREMINDERMESSAGE");
        	if(callReminderMesage!=null){
        		messageField.setText(formatMessage(this,callReminderMesage));
        	}
        }
        Logger.log("NOVA ....ScheduleNewSms....onCreate...intentNumber="+intentNumber);
		handleIntentNumber(intentNumber);
		
		if(mode==0){
			getActionBar().setTitle(
	              getString(R.string.schedule_sms));
		}else{
			getActionBar().setTitle(
		              getString(R.string.schedule_sms_call));
		}
		
		
		// Defaults: repeat every 1, all 7 weekday flags off, end mode 0, end frequency 1, end date
		// now and last sent time 0.
		repeatMode = defaultRepeatMode;
		ArrayList<Boolean> booleanList = new ArrayList<Boolean>();
		pickerIndex = 0;
		for (int i = 0; i < 7; i++)// as 7 days of the week
			booleanList.add(false);
		repeatSettings.put("repeat_hash_frequency", 1);
		repeatSettings.put("repeat_hash_week_boolean",
				booleanList);
		repeatSettings.put("repeat_hash_end_mode",
				0);
		repeatSettings.put("repeat_hash_end_frequency", 1);
		repeatSettings.put("repeat_hash_end_date",
				new Date());				
		repeatSettings.put("repeat_hash_last_sent_time",
				(long)0);
		
		// maximum width of a recipient row
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Example: 1080 px wide at density 3 gives (1080 - 159) / 3 = 307, and the int cast
		// truncates any fraction.
		maxRowWidth = (int) ((metrics.widthPixels - 159)/density);
	
		// Views are built last, after maxRowWidth and repeatSettings are set.
		this.initViews();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			handleBack();
			break;
		case R.id.schedule_sms_action_done:
			handleDone();
			break;
		case R.id.schedule_sms_action_cancel:
			handleBack();
			break;			
		default:
			// Other items go to the superclass, whose answer is returned.
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onStart() {
		// These lifecycle hooks only delegate to the superclass.
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		super.onStop();		
	}

}
