/*
 * Turns backspace in the empty recipient field into chip deletion. The first backspace only arms
 * backspacePending. A second one removes the last recipient and its chip, drops the row if it
 * empties while other rows remain, and re-homes the field by width. Every delete key event then
 * re-checks placement, hint and focus, and returns false so the field still handles the key.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

class RecipientKeyListener implements View.OnKeyListener {

	final ScheduleSmsActivity activity;

	RecipientKeyListener(final ScheduleSmsActivity activity) {
		this.activity = activity;
	}

	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			// Deletion is considered only when no text is typed, so backspace still edits text
			// normally, and only when the current row has a chip to remove.
			if (activity.recipientField.getText().toString().length() == 0
					&& activity.currentRow.items.size() > 0) {

				if (activity.backspacePending) {
					activity.backspacePending = false;
					// The last entry of recipients goes together with the last chip of currentRow,
					// so the two are paired by order.
					ScheduleSmsActivity.recipients.remove(ScheduleSmsActivity.recipients.size() - 1);

					Map<String, String> parameters = new HashMap<String, String>();
					parameters.put("From", "Autocomplete Backspace");

					// Row weight is kept in dp: a chip 240 px wide at density 2 lowers weight by
					// 120.
					activity.currentRow.weight -= ((activity.currentRow.items
							.get(activity.currentRow.items.size() - 1))
							.getWidth()) / activity.density;
					activity.currentRow.layout
							.removeView(activity.currentRow.items
									.get(activity.currentRow.items.size() - 1));

					activity.currentRow.items
							.remove(activity.currentRow.items
									.get(activity.currentRow.items.size() - 1));

					// remove the row if empty and existing rows are greater
					// than 1
					if (activity.currentRow.items.size() == 0
							&& activity.rows.size() > 1) {

						if (activity.overflowRow != null) {
							activity.overflowRow.layout
									.removeView(activity.recipientField);
						} else {
							activity.currentRow.layout
									.removeView(activity.recipientField);
						}

						activity.rowsLayout
								.removeView(activity.currentRow.layout);

						activity.rows.remove(activity.currentRow);
						// After removal the last remaining row becomes the current row, where
						// later chips are added.
						activity.currentRow = activity.rows.get(activity.rows
								.size() - 1);

						// Width needed for the typed text plus one; it decides whether the field
						// can sit beside the chips of the new current row.
						float newWidth = 1 + activity.textPaint
								.measureText(activity.recipientField.getText()
										.toString());

						if (activity.recipientField.getParent() != null) {
							((LinearLayout) activity.recipientField.getParent())
									.removeView(activity.recipientField);
						}

						// If it fits, the field joins the current row; otherwise a fresh row
						// becomes overflowRow and is appended to rowsLayout.
						if (activity.rows.get(activity.rows.size() - 1).weight
								+ newWidth < activity.maxRowWidth) {
							activity.currentRow.layout
									.addView(activity.recipientField);
						} else {
							RecipientRow newRow = new RecipientRow(
									activity, false);
							if ((LinearLayout) (activity.recipientField
									.getParent()) != null) {
								((LinearLayout) (activity.recipientField
										.getParent()))
										.removeView(activity.recipientField);
							}
							newRow.layout.addView(activity.recipientField);
							activity.overflowRow = newRow;
							activity.rowsLayout
									.addView(activity.overflowRow.layout);
						}
					}
					// hint logic
					if (ScheduleSmsActivity.recipients.size() == 0
							|| (ScheduleSmsActivity.recipients.size() == 1 && ScheduleSmsActivity.recipients.get(0).displayName
									.equals(" "))) {
						activity.recipientField
								.setHint(activity.hintEmpty);
						activity.placeholderView.setVisibility(View.GONE);
					} else if (activity.rows.size() == 1
							&& activity.rows.get(0).items.size() == 0) {
						activity.recipientField
								.setHint(activity.hintAddMore);
						activity.placeholderView.setVisibility(View.VISIBLE);
					} else {
						activity.recipientField.setHint(" ");
						activity.placeholderView.setVisibility(View.VISIBLE);
					}

					activity.recipientField.bringToFront();
					activity.recipientField.requestFocus();
				} else {
					// The first backspace on an empty field only arms the flag;
					// RecipientTextWatcher clears it again once text is present.
					activity.backspacePending = true;
				}

			}
			// With a single child row left, the field is moved into currentRow, which also becomes
			// fieldRow, so it sits beside the remaining chips.
			if (activity.rowsLayout.getChildCount() == 1) {
				((LinearLayout) (activity.recipientField.getParent()))
						.removeView(activity.recipientField);
				activity.fieldRow = activity.currentRow;
				activity.fieldRow.layout.addView(activity.recipientField);
			}

			// Runs for every delete key event, including those that removed nothing; one recipient
			// whose displayName is a single space counts as none, giving hintEmpty with the
			// placeholder hidden.
			if (ScheduleSmsActivity.recipients.size() == 0
					|| (ScheduleSmsActivity.recipients.size() == 1 && ScheduleSmsActivity.recipients.get(0).displayName
							.equals(" "))) {

				activity.recipientField
						.setHint(activity.hintEmpty);
				activity.placeholderView.setVisibility(View.GONE);
			} else if (activity.rows.size() == 1
					&& activity.rows.get(0).items.size() == 0) {
				activity.recipientField
						.setHint(activity.hintAddMore);
				activity.placeholderView.setVisibility(View.VISIBLE);
			} else {
				activity.recipientField.setHint(" ");
				activity.placeholderView.setVisibility(View.VISIBLE);
			}

			activity.recipientField.bringToFront();
			activity.recipientField.requestFocus();

		}
		return false;
	}
	

}
