/*
 * Refreshes the drawer when its broadcast arrives: notifyDataSetChanged on the fragment's adapter
 * makes the list redraw its rows and counts. The receiver holds the fragment it was built with and
 * reads its adapter field on each broadcast.
 */
package com.sybenix.sms_scheduler_trial.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sybenix.sms_scheduler_trial.utils.Logger;

/**
 * Re-reads the drawer's counts when a section's size changes.
 */
class DrawerUpdateReceiver extends BroadcastReceiver {

	final NavigationDrawerFragment fragment;

	DrawerUpdateReceiver(NavigationDrawerFragment navigationdrawerfragment) {
		fragment = navigationdrawerfragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.log("DrawerUpdateReceiver.onReceive update_nav_drawer");
		fragment.adapter.notifyDataSetChanged();
	}
}
