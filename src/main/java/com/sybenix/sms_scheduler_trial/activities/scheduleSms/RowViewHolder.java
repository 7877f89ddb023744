/*
 * Holds a list row's content TextView together with a CallReminder reference.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.widget.TextView;

class RowViewHolder
{
	final CallReminder reminder;
    TextView contentText;
    
	RowViewHolder(CallReminder reminder)
	{
		this.reminder = reminder;
	}
}
