/*
 * Syncs the fragment's drawer toggle indicator with the drawer's current open or closed state when
 * run.
 */
package com.sybenix.sms_scheduler_trial.activities;

class DrawerSyncRunnable implements Runnable {

	final NavigationDrawerFragment fragment;

	DrawerSyncRunnable(NavigationDrawerFragment navigationdrawerfragment) {
		fragment = navigationdrawerfragment;
	}

	@Override
	public void run() {
		fragment.drawerToggle.syncState();
	}

}
