/*
 * Opens the app's store listing, built from the running package name, through any installed
 * activity that can view it.
 */
package com.sybenix.sms_scheduler_trial.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Actions offered from the screens' menus.
 */
public class ActionBarHelper {

	private final Context context;

	public ActionBarHelper(Context context) {
		this.context = context;
	}

	/**
	 * Opens this app's store page. If no app can view it, nothing happens.
	 */
	public void rateApp() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
		// Checking for a handler first keeps startActivity from throwing ActivityNotFoundException
		// when nothing matches.
		if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
			Logger.log("ActionBarHelper.rateApp...calling ...startActivity");
			context.startActivity(intent);
		}
	}
}
