/*
 * Keeps the action bar's tab selection in step with the pager: when a page is selected, the
 * navigation item at the same index is selected, and the scroll callbacks do nothing.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.support.v4.view.ViewPager;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class SelectContactsPageListener implements ViewPager.OnPageChangeListener {
	final SelectContacts activity;
	
	SelectContactsPageListener(SelectContacts activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		Logger.log("NOVA......SelectContacts...setOnPageChangeListener....position="
				+ position);
		// The position is passed through unchanged, so page order and tab order must match.
		activity.actionBar.setSelectedNavigationItem(position);

	}

}
