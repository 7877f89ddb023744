/*
 * Hosts the navigation drawer and swaps the content fragment when a drawer row is picked. The
 * drawer fragment calls back through onItemSelected, which stores the position, replaces the
 * container's fragment and invalidates the options menu. The menu is then rebuilt in
 * onCreateOptionsMenu from that stored position. Positions 0 to 2 share one message list fragment,
 * created with the position as its argument.
 */
package com.sybenix.sms_scheduler_trial.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.activities.importExport.ImportExportFragment;
import com.sybenix.sms_scheduler_trial.activities.group.ManageGroupsFragment;
import com.sybenix.sms_scheduler_trial.activities.help.HelpFragment;
import com.sybenix.sms_scheduler_trial.activities.scheduleSms.ManageMessagesFragment;
import com.sybenix.sms_scheduler_trial.activities.settings.SettingsFragment;
import com.sybenix.sms_scheduler_trial.activities.template.ManageTemplatesFragment;
import com.sybenix.sms_scheduler_trial.utils.Logger;

/**
 * The main screen: the navigation drawer and the section picked in it.
 */
public class Home extends Activity implements OnItemSelectedListener {

	/**
	 * The app's preferences file.
	 */
	public static String prefsName = "SmsSchedulerPrefs";

	NavigationDrawerFragment drawerFragment;
	/**
	 * Starts at 0, so until a selection arrives the messages menu is the one inflated.
	 */
	int currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		drawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
		// The layout must contain R.id.navigation_drawer; otherwise findFragmentById returns null
		// and this call throws.
		drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
	}

	@Override
	public void onItemSelected(int position) {
		Logger.log("Home.onItemSelected " + position);
		currentPosition = position;
		Fragment fragment = null;
		// A position above 7 leaves fragment null, so the current content stays, yet
		// currentPosition still changes and the menu is rebuilt for it.
		switch (position) {
		case 0:
		case 1:
		case 2:
			fragment = ManageMessagesFragment.newInstance(position);
			break;
		case 3:
			fragment = new ManageTemplatesFragment();
			break;
		case 4:
			fragment = new ManageGroupsFragment();
			break;
		case 5:
			fragment = new SettingsFragment();
			break;
		case 6:
			fragment = new ImportExportFragment();
			break;
		case 7:
			fragment = new HelpFragment();
			break;
		}
		if (fragment != null) {
			getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
		}
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// While the drawer is open no section menu is added; positions 5 to 7 never get one.
		if (drawerFragment != null && !drawerFragment.isDrawerOpen()) {
			switch (currentPosition) {
			case 0:
			case 1:
			case 2:
				getMenuInflater().inflate(R.menu.manage_messages, menu);
				break;
			case 3:
				getMenuInflater().inflate(R.menu.manage_templates, menu);
				break;
			case 4:
				getMenuInflater().inflate(R.menu.manage_groups, menu);
				break;
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the new-message action is handled here; every other item falls through to the
		// default handling.
		if (item.getItemId() == R.id.manage_messages_action_new) {
			startActivity(new Intent(this, SelectSmsOrCall.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
