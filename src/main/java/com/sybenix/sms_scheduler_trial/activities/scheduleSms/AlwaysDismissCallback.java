/*
 * Answers each can-dismiss query from an EnhancedListView with true, so a row at any position may
 * be swiped away; the fragment is only stored.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;

class AlwaysDismissCallback implements com.sybenix.sms_scheduler_trial.utils.CanDismissCallback
{
	
	final ManageMessagesFragment fragment;
	
	AlwaysDismissCallback(ManageMessagesFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public boolean canDismiss(final EnhancedListView l, final int position)
	{
		return true;
	}
		
}
