/*
 * Handles the trial dialog's quit button, which only closes the dialog through
 * HelpFragment.dismissDialog.
 */
package com.sybenix.sms_scheduler_trial.activities.help;

import android.content.DialogInterface;

	class QuitClickListener implements DialogInterface.OnClickListener {
		final HelpFragment fragment;
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			HelpFragment.dismissDialog(dialog);
		}
		
		
		 
		QuitClickListener(HelpFragment fragment) {
			this.fragment = fragment;
		}
	}
