/*
 * Drawer toggle that redraws the host activity's options menu when the drawer opens or closes. It
 * does this only while the fragment is still attached to its activity.
 */
package com.sybenix.sms_scheduler_trial.activities;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class NavigationDrawerToggle extends ActionBarDrawerToggle {
	final NavigationDrawerFragment fragment;

	NavigationDrawerToggle(NavigationDrawerFragment navigationdrawerfragment,
			Activity activity, DrawerLayout drawerlayout, int drawerImageRes, int openDescRes, int closeDescRes) {
		super(activity, drawerlayout, drawerImageRes, openDescRes, closeDescRes);
		fragment = navigationdrawerfragment;
	}

	@Override
	public void onDrawerClosed(View view) {
		super.onDrawerClosed(view);
		if (fragment.isAdded())
			fragment.getActivity().invalidateOptionsMenu();
	}

	@Override
	public void onDrawerOpened(View view) {
		super.onDrawerOpened(view);
		if (fragment.isAdded()) {
			// The counts shown in the rows are refreshed each time the drawer opens.
			fragment.adapter.notifyDataSetChanged();
			// The first opening stores the navigation_drawer_learned flag in the default shared
			// preferences. Later openings find userLearnedDrawer already true and skip the write.
			if (!fragment.userLearnedDrawer) {
				fragment.userLearnedDrawer = true;
				PreferenceManager.getDefaultSharedPreferences(fragment.getActivity())
						.edit()
						.putBoolean("navigation_drawer_learned", true).apply();
			}
			fragment.getActivity().invalidateOptionsMenu();
		}
	}
}
