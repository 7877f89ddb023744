/*
 * Maps a help row's position to that item's HelpFragment action, reaching the fragment through the
 * adapter's fragment field.
 */
package com.sybenix.sms_scheduler_trial.activities.help;

import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.Logger;

	class HelpRowClickListener implements View.OnClickListener {
		final HelpListAdapter adapter;
		private final int position;
		@Override
		public void onClick(View v)
		{
			// The cases follow the order in which onActivityCreated fills items; for example,
			// position 2, the tell-a-friend row, calls shareApp.
			switch(position)
			{
			case 0:
				adapter.fragment.promptUpgrade();
				break;
			case 1:
				adapter.fragment.openWebsite();
				break;
			case 2:
				adapter.fragment.shareApp();
				break;
			case 3:
				adapter.fragment.rateUs();
				break;
			case 4:
				adapter.fragment.sendFeedback();
				break;
			case 5:
				adapter.fragment.openAboutUs();
				break;
			default:
				Logger.log("NOVA..........HelpFragment..........default");

			}
		}
		 
		HelpRowClickListener(HelpListAdapter adapter, int position) {
			this.adapter = adapter;
			this.position = position;
		}
	}
