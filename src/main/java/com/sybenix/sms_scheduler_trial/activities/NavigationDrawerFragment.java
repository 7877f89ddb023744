/*
 * Builds the drawer's list of app sections from string resources, remembers which one is selected
 * across recreation, and reports each selection to the host activity through
 * OnItemSelectedListener. The lifecycle fixes the order: onAttach stores the callback, onCreate
 * restores the position and announces it before any view exists, and onCreateView checks the
 * matching row. The host activity must then call setUp to link the DrawerLayout and the action bar
 * toggle; until it does, isDrawerOpen returns false and selectItem skips closing the drawer. A
 * broadcast receiver lives exactly as long as the fragment's view.
 */
package com.sybenix.sms_scheduler_trial.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;

/**
 * The navigation drawer: the app's sections with their counts.
 */
public class NavigationDrawerFragment extends Fragment {

	/**
	 * Bundle key under which onSaveInstanceState stores currentPosition and onCreate reads it
	 * back.
	 */
	static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

	ArrayList<String> menuTitles = new ArrayList<String>();
	ListView drawerListView;
	SmsDatabase database;
	NavigationDrawerAdapter adapter;
	/**
	 * Read from default shared preferences in onCreate; while it is false and the fragment was not
	 * restored, setUp opens the drawer on its own.
	 */
	boolean userLearnedDrawer;
	ActionBarDrawerToggle drawerToggle;

	private OnItemSelectedListener callbacks;
	private DrawerLayout drawerLayout;
	private View fragmentContainerView;
	private DrawerUpdateReceiver updateReceiver;
	/**
	 * Index into menuTitles; it stays 0, the first section, when there is no saved state.
	 */
	private int currentPosition = 0;
	private boolean fromSavedInstanceState;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// OnItemSelectedListener.
		callbacks = (OnItemSelectedListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("navigation_drawer_learned", false);
		if (savedInstanceState != null) {
			// getInt gives 0 if the key is absent.
			currentPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			fromSavedInstanceState = true;
		}
		// This array's order fixes the positions passed to onItemSelected: 0 is scheduled, 1 sent,
		// and so on up to 7 for help.
		int[] titles = {R.string.title_scheduled, R.string.title_sent, R.string.title_draft, R.string.title_templates,
				R.string.title_groups, R.string.title_settings, R.string.title_import_export, R.string.title_help};
		for (int title : titles) {
			menuTitles.add(getString(title));
		}
		database = new SmsDatabase(getActivity());
		// Required for onOptionsItemSelected to reach this fragment, which is how the toggle
		// receives home-button presses.
		setHasOptionsMenu(true);
		// onAttach has already run, so the callback fires, but drawerListView and drawerLayout are
		// null on a first create, so only the activity is told.
		selectItem(currentPosition);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		drawerListView.setOnItemClickListener(new DrawerItemClickListener(this));
		adapter = new NavigationDrawerAdapter(this, menuTitles, getActivity());
		drawerListView.setAdapter(adapter);
		// Restores the checked row, because selectItem in onCreate ran before this list existed.
		drawerListView.setItemChecked(currentPosition, true);
		updateReceiver = new DrawerUpdateReceiver(this);
		// Each onCreateView registers once and each onDestroyView unregisters once, so the two
		// always come in pairs.
		getActivity().registerReceiver(updateReceiver, new IntentFilter(getString(R.string.update_nav_drawer)));
		return drawerListView;
	}

	@Override
	public void onDestroyView() {
		getActivity().unregisterReceiver(updateReceiver);
		super.onDestroyView();
	}

	public boolean isDrawerOpen() {
		return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
	}

	/**
	 * Joins the drawer to the activity's DrawerLayout and its action bar.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerlayout) {
		fragmentContainerView = getActivity().findViewById(fragmentId);
		drawerLayout = drawerlayout;

		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);

		drawerToggle = new NavigationDrawerToggle(this, getActivity(), drawerLayout, R.drawable.ic_drawer,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		// On a first launch with no saved state the drawer opens; after a rotation,
		// fromSavedInstanceState is true and the drawer is left as the layout restored it.
		if (!userLearnedDrawer && !fromSavedInstanceState) {
			drawerLayout.openDrawer(fragmentContainerView);
		}
		// Posted to the layout's queue rather than run now, so it runs after the current pass.
		drawerLayout.post(new DrawerSyncRunnable(this));
		drawerLayout.setDrawerListener(drawerToggle);
	}

	/**
	 * Records the position, checks the row, closes the drawer and notifies the activity; each step
	 * is null-guarded, so this works both before the views exist and after detach.
	 */
	void selectItem(int position) {
		Logger.log("NavigationDrawerFragment.selectItem " + position);
		currentPosition = position;
		if (drawerListView != null) {
			drawerListView.setItemChecked(position, true);
		}
		if (drawerLayout != null) {
			drawerLayout.closeDrawer(fragmentContainerView);
		}
		if (callbacks != null) {
			callbacks.onItemSelected(position);
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a selection made after detach does not reach the departed activity.
		callbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, currentPosition);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// drawerToggle is only assigned in setUp, so this and onOptionsItemSelected need setUp to
		// have run first.
		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
