/*
 * Holds the receiver passed in at construction and runs its scheduleNextRepeat, using the
 * receiver's smsId, on an AsyncTask background thread.
 */
package com.sybenix.sms_scheduler_trial.receivers;

import android.os.AsyncTask;

public class SentTask extends AsyncTask<Void, Void, Void> {

	final SentReceiver receiver;

	protected SentTask(SentReceiver sentReceiver) {
		receiver = sentReceiver;
	}

	@Override
	protected Void doInBackground(Void... params) {
		receiver.scheduleNextRepeat(receiver.smsId);
		return null;
	}
}
