/*
 * Saves the activity's message text as a new template when the text is not blank and no stored
 * template matches it, and reports each outcome with a short toast. The database is opened before
 * the duplicate scan and closed only after the insert, so both steps share one open connection.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.sybenix.sms_scheduler_trial.R;

class AddTemplateClickListener implements android.view.View.OnClickListener {

	final ScheduleSmsActivity activity;

	AddTemplateClickListener(ScheduleSmsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.messageField.getText().toString().trim().length() == 0) {
			Toast.makeText(activity, activity.getString(R.string.Cannot_add_blank_template), Toast.LENGTH_SHORT).show();
		} else {
			boolean doesNotExist = true;
			activity.database.open();

			Cursor c = activity.database.getAllTemplates();
			if (c.moveToFirst()) {
				do {
					// Stored contents, trimmed, are compared against the trimmed message, and an exact
					// match ends the scan.
					if (c.getString(c.getColumnIndex("content")).trim().equals(activity.messageField.getText().toString().trim())) {
						doesNotExist = false;
						break;
					}
				} while (c.moveToNext());
			}
			c.close();

			if (doesNotExist) {
				// A return value above zero counts as success. The untrimmed text is what gets
				// stored, so "  hi " is saved with its spaces even though the scan compared "hi".
				if (activity.database.addTemplate(activity.messageField.getText().toString()) > 0) {
					Toast.makeText(activity, activity.getString(R.string.Template_added), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, activity.getString(R.string.Template_not_added), Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, activity.getString(R.string.Template_already_exists), Toast.LENGTH_SHORT).show();
			}

			activity.database.close();
		}
	}
}
