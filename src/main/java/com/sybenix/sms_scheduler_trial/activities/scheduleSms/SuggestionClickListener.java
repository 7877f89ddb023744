/*
 * Click handler for one suggestion row. It puts the row's string into the adapter's input: as the
 * whole text when the input is empty, otherwise after a space. It then closes the dialog and
 * refocuses the input.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

class SuggestionClickListener implements View.OnClickListener {
	final private RecipientSuggestionAdapter adapter;
	private final int position;

	/**
	 * @param adapter
	 * @param position
	 */
	SuggestionClickListener(RecipientSuggestionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (this.adapter.input.getText().toString().length() == 0)
			this.adapter.input
					.setText((CharSequence) adapter.items.get(position));
		else
			this.adapter.input.setText(this.adapter.input.getText()
					.toString()
					+ " "
					+ (String) adapter.items.get(position));
		this.adapter.input.setSelection(this.adapter.input.getText()
				.toString().length());
		this.adapter.dialog.dismiss();
		this.adapter.input.requestFocus();
		// The cursor is moved to the end again once requestFocus has run.
		this.adapter.input.setSelection(this.adapter.input.getText()
				.toString().length());
	}
}
