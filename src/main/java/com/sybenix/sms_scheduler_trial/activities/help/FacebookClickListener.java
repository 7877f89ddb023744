/*
 * Click listener for the about screen's like row: it logs the click and calls
 * HelpAboutUs.likeOnFacebook to open a fixed web page.
 */
package com.sybenix.sms_scheduler_trial.activities.help;

import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.Logger;

	class FacebookClickListener implements View.OnClickListener {
		final HelpAboutUs activity;

		@Override
		public void onClick(View v) {

			Logger.log("NOVA......HelpAboutUs...Facebook.... Like Us ...clicked");
			activity.likeOnFacebook();
		}

		FacebookClickListener(HelpAboutUs activity) {
			this.activity = activity;
		}
	}
