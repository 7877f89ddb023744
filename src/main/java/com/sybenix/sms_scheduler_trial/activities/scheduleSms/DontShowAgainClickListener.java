package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

/**
 * Closes a dialog. When the box is ticked, it first stores SHOW_MESSAGE = false in the named
 * preferences, which are opened in private mode.
 */
class DontShowAgainClickListener implements View.OnClickListener {
	final ScheduleSmsActivity activity;
	private final CheckBox checkBox;
	private final Dialog dialog;

	DontShowAgainClickListener(final ScheduleSmsActivity activity,
			final CheckBox checkBox, final Dialog dialog) {
		this.activity = activity;
		this.checkBox = checkBox;
		this.dialog = dialog;
	}

	public void onClick(View v) {

		if (checkBox.isChecked()) {
			SharedPreferences settings = activity
					.getSharedPreferences("MyPrefsFile AbstractScheduleSms", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("SHOW_MESSAGE", false);
			// commit() writes synchronously, so the flag is saved before the dialog closes.
			editor.commit();
		}
		dialog.cancel();
	}
}
