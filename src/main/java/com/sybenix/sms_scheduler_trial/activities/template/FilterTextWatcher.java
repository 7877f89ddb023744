/*
 * Links the template search box to ManageTemplatesFragment. Every finished edit either reloads the
 * whole template list or filters it, swaps the icon on clearFilterButton, and has the fragment's
 * adapter redraw.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import android.text.Editable;
import android.text.TextWatcher;

import com.sybenix.sms_scheduler_trial.R;

/**
 * Refilters after every edit. Input is trimmed, so whitespace-only text shows all templates with the
 * search icon; any other text filters and shows the cancel icon.
 */
class FilterTextWatcher implements TextWatcher {

	final ManageTemplatesFragment fragment;

	FilterTextWatcher(ManageTemplatesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		String str = s.toString().trim();
		if (str.length() == 0) {
			fragment.loadTemplates();
			fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
		} else {
			fragment.filterTemplates(str);
			fragment.clearFilterButton.setImageResource(R.drawable.ic_action_cancel);
		}
		// Runs after either branch, so the list redraws whether it was reloaded or filtered.
		fragment.adapter.notifyDataSetChanged();
	}

	/**
	 * The other two TextWatcher callbacks are left empty; only the finished text is used.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
