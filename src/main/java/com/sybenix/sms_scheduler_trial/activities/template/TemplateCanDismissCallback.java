/*
 * Dismiss check for the templates EnhancedListView; canDismiss ignores both of its arguments, and
 * the fragment it holds is never read.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import com.sybenix.sms_scheduler_trial.utils.CanDismissCallback;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;

/**
 * Returns true for every position, so no row of the list is kept from being dismissed.
 */
class TemplateCanDismissCallback implements CanDismissCallback {
	final ManageTemplatesFragment fragment;

	TemplateCanDismissCallback(ManageTemplatesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean canDismiss(EnhancedListView listView, int pos) {
		return true;
	}
	
}
