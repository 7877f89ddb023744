package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.Filter;

import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.concurrent.FutureTask;

/**
 * Matching is posted to the UI thread, which reads the lists it fills, and the worker thread that
 * Android calls performFiltering on waits for it.
 */
class SuggestionFilter extends Filter {
    
	final SuggestionAdapter adapter;
	
    SuggestionFilter (final SuggestionAdapter adapter) {
    	this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
    	
        final FilterResults results = new FilterResults();
        // From a worker thread, runOnUiThread only posts the work, so the worker waits for
        // FilterRunnable to fill results.
        final FutureTask<Object> matching = new FutureTask<Object>(new FilterRunnable(this, constraint, results), null);
        adapter.activity.runOnUiThread(matching);
        try {
        	matching.get();
        } catch (Exception e) {
        	throw new RuntimeException(e);
        }
        
        return results;
    }

    @Override
    protected void publishResults(final CharSequence constraint, final FilterResults results) {	
        
        // A count of 0 invalidates the adapter instead of notifying it of a change.
        if (results != null && results.count > 0) {
            adapter.activity.runOnUiThread(
                	new NotifyAdapterRunnable(this));
    	} else {
    		adapter.notifyDataSetInvalidated();
    	}
    }

/**
 * Runs on the UI thread. It matches only the token after the last comma and fills
 * adapter.suggestions and results.
 */
static class FilterRunnable implements Runnable {
	
	final SuggestionFilter filter;
	private final CharSequence constraint;
    private final Filter.FilterResults results;
    
	FilterRunnable (final SuggestionFilter filter, final CharSequence constraint, 
			final Filter.FilterResults results) {
		this.filter = filter;
		this.constraint = constraint;
		this.results = results;
	}
	
	@Override
	public void run() {
		
		String text;
		
		// A null constraint is treated as empty, which matches nothing.
		if (constraint==null) text = "";
		else text = constraint.toString();
		
		Logger.log ("ULKA...performFiltering.....run....   text="+text+"=");
		
		// Cleared on every run, even when no search follows.
		filter.adapter.suggestions.clear();
		filter.adapter.activity.matchedItems.clear();
    	
    	if (text != null && text.length() > 0) {
    		
    		// Only the part after the last comma is matched
    		String rawNumber = text.substring(text.lastIndexOf(",") + 1, text.length()).trim();

    		// For example, "Ann, 55" gives "55", while "Ann," gives "" and no search is run.
    		if (rawNumber != null && rawNumber.length() > 0 && rawNumber.length() != 0) {
    			// The search is skipped when the token equals the last recipient's displayName. With
    			// no recipients it always searches.
    			if ((ScheduleSmsActivity.recipients.size() > 0 && !rawNumber.equals(ScheduleSmsActivity.recipients.get(ScheduleSmsActivity.recipients.size() - 1).displayName)) || 
    					(ScheduleSmsActivity.recipients.size() == 0)) {
    				
    				filter.adapter.suggestions = ScheduleSmsActivity.findMatches(filter.adapter.activity, rawNumber);
    				
    				results.values = filter.adapter.suggestions;
    				results.count = filter.adapter.suggestions.size();
    			}
    		}
    	}
	}

}
}
