/*
 * Resets the template search on click: empties the filter field, restores its hint, reloads
 * templates into the fragment, refreshes its adapter and sets the button icon back to search.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import android.view.View;

import com.sybenix.sms_scheduler_trial.R;

class ClearSearchClickListener implements View.OnClickListener {
	final ManageTemplatesFragment fragment;
	
	ClearSearchClickListener(ManageTemplatesFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.filterText.setText("");
		fragment.filterText.setHint(R.string.search_template);
		fragment.loadTemplates();
		fragment.adapter.notifyDataSetChanged();
		fragment.clearFilterButton.setImageResource(R.drawable.ic_action_search);
	}

}
