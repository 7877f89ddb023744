/*
 * Click listener for the about screen's share row: it logs the click and calls
 * HelpAboutUs.shareApp to offer the share chooser.
 */
package com.sybenix.sms_scheduler_trial.activities.help;

import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.Logger;

	class ShareUsClickListener implements View.OnClickListener {
		final HelpAboutUs activity;

		@Override
		public void onClick(View v) {

			Logger.log("NOVA......HelpAboutUs...Share Us ...clicked");
			activity.shareApp();
		}

		ShareUsClickListener(HelpAboutUs activity) {
			this.activity = activity;
		}
	}
