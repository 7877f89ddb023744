/*
 * Runs activity.scheduleMessages off the UI thread behind a wait dialog the user cannot cancel,
 * then closes the dialog and finishes the activity. onPreExecute creates and shows waitDialog
 * before doInBackground starts, so the field is already set when onPostExecute cancels it.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

public class SchedulingTask extends AsyncTask<Void, Void, Void> {
	
	Dialog waitDialog;
	final ScheduleSmsActivity activity;
	
    protected SchedulingTask(final ScheduleSmsActivity activity) {
		this.activity = activity;
	}
    
    /**
     * Called from doInBackground, so scheduleMessages runs on the task's worker thread and must
     * not touch views.
     */
    protected Void runInBackground (Void... params) {
    	activity.scheduleMessages();
        return null;
    }

    /**
     * Runs on the UI thread once scheduling returns; the activity is finished only after the work
     * is done.
     */
    protected void finishScheduling(Void param) {
        super.onPostExecute(param);
    	waitDialog.cancel();
        activity.finish();
    }
    
    @Override
	protected Void doInBackground(final Void... args) {
    	return runInBackground(args);
    }
    
    @Override
	protected void onPostExecute(final Void args) {
    	finishScheduling(args);
    }
    
    @Override
    protected void onPreExecute() {
     super.onPreExecute();
     
	 waitDialog = new Dialog(activity, R.style.DialogAppSmsTheme);
	 waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	 waitDialog.setContentView(R.layout.wait_dialog);
	 waitDialog.setCancelable(false);
	 
	 TextView text = (TextView) waitDialog.findViewById(R.id.wait_dialog_text);
	 text.setText(activity.getString(R.string.Scheduling_SMS));
	 
   	 waitDialog.show();

    }

}
