/*
 * Holds the name and number views, checkbox and layout parts of one phone row in the groups list,
 * together with the owning fragment.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChildRowHolder
{
	final PhoneGroupsFragment parent;
	
	TextView nameView;
	TextView numberView;
	CheckBox checkBox;
	LinearLayout extraNumbersLayout;
	RelativeLayout primarySpace;
	
	ChildRowHolder(PhoneGroupsFragment pgf)
	{
		this.parent = pgf;
	}
}
