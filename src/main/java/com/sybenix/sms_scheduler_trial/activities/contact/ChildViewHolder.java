/*
 * Holds the views of one contact row. getChildView stores it as the row's tag and reads it back
 * when the row is recycled.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ChildViewHolder{
	final MyGroupsFragment parent;
	ChildViewHolder(MyGroupsFragment parent){
		this.parent = parent;
	}
	TextView nameView;
	TextView numberView;
	CheckBox checkBox;
	LinearLayout extraNumbersLayout;
	RelativeLayout primaryContactSpace;
}
