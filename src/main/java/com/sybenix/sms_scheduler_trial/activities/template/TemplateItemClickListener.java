/*
 * Opens AddEditTemplates in edit mode for the tapped row, passing the id stored at the same
 * position in templateIds. The id travels as a boxed Long through the Serializable overload of
 * putExtra.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.Serializable;

class TemplateItemClickListener implements AdapterView.OnItemClickListener {

	final ManageTemplatesFragment fragment;

	TemplateItemClickListener(ManageTemplatesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), AddEditTemplates.class);
		intent.putExtra("IS EDITING", true);
		intent.putExtra("TEMPLATE ID", (Serializable) fragment.templateIds.get(position));
		fragment.startActivity(intent);
	}
}
