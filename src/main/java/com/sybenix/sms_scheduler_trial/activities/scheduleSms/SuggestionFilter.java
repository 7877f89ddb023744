package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.Filter;

/**
 * Matching is posted to the UI thread, although Android calls performFiltering on a worker thread.
 */
class SuggestionFilter extends Filter {
    
	final SuggestionAdapter adapter;
	
    SuggestionFilter (final SuggestionAdapter adapter) {
    	this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(final CharSequence constraint) {
    	
        adapter.suggestions.clear();
        final FilterResults results = new FilterResults();
        // From a worker thread, runOnUiThread only posts the work, so results may be returned
        // before FilterRunnable fills it.
        adapter.activity.runOnUiThread(
        		new FilterRunnable(this, constraint, results));
        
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
}
