/*
 * Runs reminder.scheduleNextRepeat for the reminder's own smsId on an AsyncTask background thread,
 * returning no result.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.os.AsyncTask;

public class ReminderBackgroundTask extends AsyncTask<Void, Void, Void>
{
	final CallReminder reminder;

	protected ReminderBackgroundTask(CallReminder reminder)
	{
		super();
		this.reminder = reminder;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		reminder.scheduleNextRepeat(reminder.smsId);
		return null;
	}

}
