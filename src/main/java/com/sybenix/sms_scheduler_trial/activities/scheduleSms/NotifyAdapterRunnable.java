package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

/**
 * Notifies whichever adapter recipientField holds; that adapter must be a SuggestionAdapter.
 */
class NotifyAdapterRunnable implements Runnable {
	
	final SuggestionFilter filter;
	
	NotifyAdapterRunnable (final SuggestionFilter filter) {
		this.filter = filter;
	}
	
	@Override
	public void run() {
		((SuggestionAdapter)(filter.adapter.activity.recipientField.getAdapter())).notifyDataSetChanged();

	}

}
