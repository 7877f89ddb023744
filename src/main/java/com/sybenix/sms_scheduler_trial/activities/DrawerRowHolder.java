/*
 * Holds the four views of one navigation drawer row, so that NavigationDrawerAdapter can refill a
 * recycled row without finding its views again.
 */
package com.sybenix.sms_scheduler_trial.activities;

import android.widget.ImageView;
import android.widget.TextView;

class DrawerRowHolder {
	
	final NavigationDrawerFragment fragment;
	
	ImageView icon;
	TextView nameView;
	TextView sizeView;
	ImageView selectedIcon;
	
	DrawerRowHolder(NavigationDrawerFragment navigationdrawerfragment) {
		fragment = navigationdrawerfragment;
	}

}
