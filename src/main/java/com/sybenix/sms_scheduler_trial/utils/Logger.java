/*
 * Sends debug trace lines, and error lines with a stack trace, to the Android log under one tag.
 */
package com.sybenix.sms_scheduler_trial.utils;

import android.util.Log;

/**
 * Trace lines of the app, written to the Android log.
 */
public class Logger {

	static final String TAG = "SmsScheduler";

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void log(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}
}
