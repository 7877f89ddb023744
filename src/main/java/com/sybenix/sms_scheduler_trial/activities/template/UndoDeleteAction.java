/*
 * Restores or finally deletes a swiped template. undo pops a template and its former position and
 * reinserts both into the parallel lists at that index. discard pops them, deletes the row from
 * the database and broadcasts the update-nav-drawer action. Both take their entry from popTemplate
 * and popPosition rather than from a stored reference, so which template is affected depends on
 * TemplateStack's order, not on this action's label.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import android.content.Intent;
import android.view.View;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.Template;
import com.sybenix.sms_scheduler_trial.utils.UndoAction;

class UndoDeleteAction extends UndoAction {

	final DeleteTemplateCallback callback;
	private final String label;

	UndoDeleteAction(DeleteTemplateCallback callback, String label) {
		this.callback = callback;
		this.label = label;
	}

	@Override
	public void undo() {
		// When the list had been emptied, the layouts are swapped back before reinserting,
		// reversing DeleteTemplateCallback's switch to the blank view.
		if (callback.fragment.templateContents.size() == 0) {
			callback.fragment.listLayout.setVisibility(View.VISIBLE);
			callback.fragment.blankLayout.setVisibility(View.GONE);
		}

		Template undoneTemplate = callback.fragment.deletedTemplates.popTemplate();
		int pos = callback.fragment.deletedTemplates.popPosition();
		callback.fragment.templateIds.add(pos, undoneTemplate.id);
		callback.fragment.templateContents.add(pos, undoneTemplate.content);
		callback.fragment.adapter.notifyDataSetChanged();

		callback.fragment.getActivity().getActionBar().setTitle(callback.fragment.getString(R.string.title_templates) + " (" + callback.fragment.templateContents.size() + ")");
	}

	@Override
	public String getTitle() {
		return "Deleted '" + this.label + "'";
	}

	@Override
	public void discard() {
		Template deletedTemplate = callback.fragment.deletedTemplates.popTemplate();
		callback.fragment.deletedTemplates.popPosition();
		callback.fragment.database.open();
		callback.fragment.database.deleteTemplate(deletedTemplate.id);
		callback.fragment.database.close();
		
		Intent intent = new Intent();
		intent.setAction(callback.fragment.getActivity().getResources().getString(R.string.update_nav_drawer));
		callback.fragment.getActivity().sendBroadcast(intent);
	}
}
