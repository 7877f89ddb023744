package com.sybenix.sms_scheduler_trial.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.activities.help.HelpFragment;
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
	int currentPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		drawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
		drawerFragment.setUp(R.id.navigation_drawer, (DrawerLayout) findViewById(R.id.drawer_layout));
	}

	@Override
	public void onItemSelected(int position) {
		Logger.log("Home.onItemSelected " + position);
		currentPosition = position;
		Fragment fragment = null;
		switch (position) {
		case 3:
			fragment = new ManageTemplatesFragment();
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
		if (drawerFragment != null && !drawerFragment.isDrawerOpen()) {
			switch (currentPosition) {
			case 3:
				getMenuInflater().inflate(R.menu.manage_templates, menu);
				break;
			}
		}
		return super.onCreateOptionsMenu(menu);
	}
}
