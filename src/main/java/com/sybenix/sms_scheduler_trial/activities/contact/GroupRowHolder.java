/*
 * Holds the name view and checkbox of one group row, together with the fragment that owns it.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.widget.CheckBox;
import android.widget.TextView;

class GroupRowHolder
{
	final PhoneGroupsFragment parent;
	
	TextView nameView;
	CheckBox checkBox;
	
	GroupRowHolder(PhoneGroupsFragment pgf)
	{
		this.parent = pgf;
	}
}
