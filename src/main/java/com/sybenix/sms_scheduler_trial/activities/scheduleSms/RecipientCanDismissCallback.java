/*
 * Lets the recipients edit list swipe-dismiss every row: canDismiss returns true for any list and
 * position without looking at either.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import com.sybenix.sms_scheduler_trial.utils.CanDismissCallback;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;

class RecipientCanDismissCallback implements CanDismissCallback{
	final RecipientsClickListener parent;
	RecipientCanDismissCallback(final RecipientsClickListener parent){
		this.parent=parent;
	}
	@Override
	public boolean canDismiss(EnhancedListView list, int position) {			
		return true;
	}
}
