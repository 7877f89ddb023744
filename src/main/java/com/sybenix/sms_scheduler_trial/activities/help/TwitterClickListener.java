/*
 * Click listener for the about screen's follow row: it logs the click and calls
 * HelpAboutUs.followOnTwitter to open its fixed web page.
 */
package com.sybenix.sms_scheduler_trial.activities.help;

import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.Logger;

	class TwitterClickListener implements View.OnClickListener {
		final HelpAboutUs activity;

		@Override
		public void onClick(View v) {

			Logger.log("NOVA......HelpAboutUs...Twitter....Follow Us ...clicked");
			activity.followOnTwitter();
		}
		TwitterClickListener(HelpAboutUs activity) {
			this.activity = activity;
		}
	}
