/*
 * Handles a swipe-dismiss in the template list. It removes the row from the fragment's parallel id
 * and content lists and pushes it onto deletedTemplates, so the database delete waits until the
 * returned UndoDeleteAction is discarded.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import android.view.View;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.Template;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;
import com.sybenix.sms_scheduler_trial.utils.UndoAction;

class DeleteTemplateCallback implements com.sybenix.sms_scheduler_trial.utils.DismissListener {

	final ManageTemplatesFragment fragment;

	DeleteTemplateCallback(ManageTemplatesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public UndoAction onDismiss(EnhancedListView listView, int position) {

		Template deletedTemplate = new Template((long) fragment.templateIds.get(position), (String) fragment.templateContents.get(position));
		fragment.deletedTemplates.pushTemplate(deletedTemplate, position);

		fragment.templateIds.remove(position);
		String deletedContent = (String) fragment.templateContents.remove(position);
		if (fragment.templateContents.size() == 0) {
			fragment.listLayout.setVisibility(View.GONE);
			fragment.blankLayout.setVisibility(View.VISIBLE);
		} else {
			fragment.adapter.notifyDataSetChanged();
		}
		fragment.getActivity().getActionBar().setTitle(fragment.getString(R.string.title_templates) + " (" + fragment.templateContents.size() + ")");
		// The undo title uses at most the first 20 characters: a 50-character template gives
		// substring(0, 20), while an 8-character one is used whole.
		return new UndoDeleteAction(this, deletedContent.substring(0, Math.min(deletedContent.length(), 20)));
	}
}
