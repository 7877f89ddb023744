package com.sybenix.sms_scheduler_trial.activities.template;

import android.view.View;

import com.sybenix.sms_scheduler_trial.R;

class ClearSearchClickListener implements View.OnClickListener {
	final ManageTemplatesFragment activity;
	
	ClearSearchClickListener(ManageTemplatesFragment activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		// Loads templates before notifying the adapter, so the list redraws with the reloaded
		// data; the icon then goes back to search.
		activity.filterText.setText("");
		activity.filterText.setHint(R.string.search_template);
		activity.loadTemplates();
		activity.adapter.notifyDataSetChanged();
		activity.clearFilterButton.setImageResource(R.drawable.ic_action_search);
	}

}
