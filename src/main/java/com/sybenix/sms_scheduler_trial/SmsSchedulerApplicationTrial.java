/*
 * Starts a BirthdayScheduleTask of type 4 as soon as the process is created, before any screen, to
 * fill the static contacts list that every screen shares. contactsLoaded is volatile, so a value
 * written on one thread is seen by the others.
 */
package com.sybenix.sms_scheduler_trial;

import android.app.Application;

import com.sybenix.sms_scheduler_trial.models.SelectableItem;
import com.sybenix.sms_scheduler_trial.utils.BirthdayScheduleTask;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;

/**
 * The application: holds the phone's contacts once they are loaded, for every screen.
 */
public class SmsSchedulerApplicationTrial extends Application {

	/**
	 * The contacts list.
	 */
	public static ArrayList<SelectableItem> contacts = new ArrayList<SelectableItem>();

	/**
	 * Set once the contacts list is filled.
	 */
	public static volatile boolean contactsLoaded = false;

	public static boolean birthdayRunning = false;
	public static ArrayList pendingMessages = new ArrayList();

	/**
	 * Loads the phone's contacts into the contacts table and the contacts list (task type 4, no dialog).
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.log("SmsSchedulerApplicationTrial.onCreate: loading contacts");
		// Runs on every process start, including starts caused by a broadcast with no screen
		// shown.
		new BirthdayScheduleTask(this, 4).execute();
	}
}
