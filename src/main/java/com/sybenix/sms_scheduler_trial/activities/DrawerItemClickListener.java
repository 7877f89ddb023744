/*
 * Forwards a tap on a drawer row to the NavigationDrawerFragment it was built with, passing only
 * the row position to selectItem.
 */
package com.sybenix.sms_scheduler_trial.activities;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener {

	final NavigationDrawerFragment fragment;

	DrawerItemClickListener(NavigationDrawerFragment navigationdrawerfragment) {
		fragment = navigationdrawerfragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.selectItem(position);
	}
}
