/*
 * Holds one recent row's views so getView looks them up once per inflated row; each instance is
 * stored as its row's tag and reused when the row is recycled.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

class RecentsViewHolder {

	final RecentsFragment fragment;
	TextView nameView;
	TextView numberView;
	CheckBox checkBox;
	RelativeLayout primaryLayout;
	
	RecentsViewHolder(RecentsFragment fragment) {

		this.fragment = fragment;
	}
}
