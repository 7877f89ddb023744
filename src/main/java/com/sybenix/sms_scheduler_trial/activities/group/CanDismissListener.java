/*
 * Lets every row of the groups list be swiped away: canDismiss ignores the list and the position
 * and always answers true.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import com.sybenix.sms_scheduler_trial.utils.CanDismissCallback;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;

class CanDismissListener implements CanDismissCallback {

	final ManageGroupsFragment fragment;
	CanDismissListener(ManageGroupsFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public boolean canDismiss(EnhancedListView listView, int position) {
		return true;
	}

}
