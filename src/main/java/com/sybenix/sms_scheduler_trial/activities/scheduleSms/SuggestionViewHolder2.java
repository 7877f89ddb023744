package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.TextView;

/**
 * Holds the row's text view so that recycled rows skip findViewById.
 */
class SuggestionViewHolder2 {
	final private ScheduleSmsActivity activity;
	TextView contentView;

	SuggestionViewHolder2(final ScheduleSmsActivity activity) {
		this.activity = activity;
	}
}
