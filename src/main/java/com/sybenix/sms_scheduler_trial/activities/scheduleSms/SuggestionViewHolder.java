/*
 * Caches one dropdown row's views for SuggestionAdapter.getView, including extraRows, the sub-rows
 * for a contact's further numbers, which getView clears and refills on each bind.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

class SuggestionViewHolder {
	final ScheduleSmsActivity activity;
	
	TextView nameLabel; 
    TextView numberLabel; 
    LinearLayout primaryLayout;
    
    LinearLayout extraLayout;
    ArrayList extraRows;
	
    SuggestionViewHolder (final ScheduleSmsActivity activity) {
    	this.activity = activity;
    	extraRows = new ArrayList();
    }
}
