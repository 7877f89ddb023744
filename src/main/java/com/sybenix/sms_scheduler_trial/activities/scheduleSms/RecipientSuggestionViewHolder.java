/*
 * Holder that caches a suggestion row's text view, so recycled rows skip findViewById.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.TextView;

class RecipientSuggestionViewHolder {
	final private ScheduleSmsActivity activity;
	TextView contentView;

	RecipientSuggestionViewHolder(final ScheduleSmsActivity activity) {
		this.activity = activity;
	}
}
