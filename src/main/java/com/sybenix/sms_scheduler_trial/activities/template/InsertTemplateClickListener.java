/*
 * Puts the template at a fixed list position into the adapter's target field when its row is
 * clicked, then dismisses the adapter's dialog and leaves focus and cursor at the end of the text.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import android.view.View;

class InsertTemplateClickListener implements View.OnClickListener {
	final TemplateListAdapter adapter;
	private final int position;

	InsertTemplateClickListener(TemplateListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// An empty field takes the template as is; otherwise it is appended after one space, so
		// "Hi" plus "see you" becomes "Hi see you".
		if (adapter.targetField.getText().toString().length() == 0)
			adapter.targetField.setText((CharSequence) adapter.templates
					.get(this.position));
		else
			adapter.targetField.setText(adapter.targetField.getText()
					.toString()
					+ " "
					+ (String) adapter.templates
							.get(this.position));
		adapter.targetField.setSelection(adapter.targetField.getText()
				.toString().length());
		adapter.dialog.dismiss();
		adapter.targetField.requestFocus();
		// The cursor is placed at the end again after focus is requested.
		adapter.targetField.setSelection(adapter.targetField.getText()
				.toString().length());
	}

}
