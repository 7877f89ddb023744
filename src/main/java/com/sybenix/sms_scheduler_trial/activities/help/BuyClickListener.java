/*
 * Handles the trial dialog's buy button. It opens the app's store listing when some installed
 * activity can view it, and otherwise dismisses the dialog.
 */
package com.sybenix.sms_scheduler_trial.activities.help;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

	class BuyClickListener implements DialogInterface.OnClickListener {
		private final Context context;
		final HelpFragment fragment;
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.sybenix.sms_scheduler"));
			// queryIntentActivities gives an empty list when nothing can handle the link, and
			// without this check startActivity would throw ActivityNotFoundException.
			if (fragment.getActivity().getPackageManager().queryIntentActivities(intent, 0).size() > 0)
				context.startActivity(intent);
			else
			    HelpFragment.dismissDialog(dialog);
		}
		
		
		 
		
		BuyClickListener(HelpFragment fragment, Context context) {
			this.fragment = fragment;
			this.context = context;
		}
	}
