package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.text.Editable;
import android.text.TextWatcher;

import com.sybenix.sms_scheduler_trial.R;

/**
 * Refilters the messages after every edit. Trimmed empty text shows the whole section with the
 * search icon; any other text filters and shows the cancel icon.
 */
class FilterTextWatcher implements TextWatcher {

	final ManageMessagesFragment fragment;

	FilterTextWatcher(ManageMessagesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String query = s.toString().trim();
		if (query.length() == 0) {
			fragment.loadSms();
			fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
		} else {
			ManageMessagesFragment.applyFilter(fragment, query);
			fragment.clearFilterButton.setImageResource(R.drawable.ic_action_cancel);
		}
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
