/*
 * Holds the views of one row in the native contacts list, plus an untyped list of extra numbers
 * and the owning fragment.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

class ContactRowHolder
{
	final NativeContactsFragment parent;
	
	TextView nameView;
	TextView numberView;
	CheckBox checkBox;
	RelativeLayout primarySpace;
	LinearLayout extraNumbersLayout;
	
	ArrayList extraNumbers;
	
	ContactRowHolder(NativeContactsFragment ncf)
	{
		this.parent = ncf;
	}
}
