/*
 * Caches a row's name TextView together with the fragment that owns the list, and is kept as the
 * row view's tag.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import android.widget.TextView;

class TemplateNameHolder {

	final ManageTemplatesFragment fragment;
	
	TemplateNameHolder(ManageTemplatesFragment fragment){
		this.fragment = fragment;
	}
	
	TextView nameView;
}
