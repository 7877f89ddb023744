/*
 * Gives the pager a new fragment for each page index. FragmentPagerAdapter calls getItem only when
 * that page's fragment is not already in the FragmentManager, so each page is normally built once
 * and then reused.
 */
package com.sybenix.sms_scheduler_trial.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sybenix.sms_scheduler_trial.activities.contact.FavoritesFragment;
import com.sybenix.sms_scheduler_trial.activities.contact.MyGroupsFragment;
import com.sybenix.sms_scheduler_trial.activities.contact.NativeContactsFragment;
import com.sybenix.sms_scheduler_trial.activities.contact.PhoneGroupsFragment;
import com.sybenix.sms_scheduler_trial.activities.contact.RecentsFragment;

/**
 * The recipient picker's five pages, in the order of its tabs: Contacts, Favorites, Phone groups,
 * My groups, Recent.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

	public TabsPagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager);
	}

	@Override
	public Fragment getItem(int index) {
		switch (index) {
		case 0:
			return new NativeContactsFragment();
		case 1:
			return new FavoritesFragment();
		case 2:
			return new PhoneGroupsFragment();
		case 3:
			return new MyGroupsFragment();
		// Index 4 and any out-of-range index both give RecentsFragment.
		default:
			return new RecentsFragment();
		}
	}

	@Override
	public int getCount() {
		// Must match the cases in getItem; a higher count with no new case would show extra Recent
		// pages.
		return 5;
	}
}
