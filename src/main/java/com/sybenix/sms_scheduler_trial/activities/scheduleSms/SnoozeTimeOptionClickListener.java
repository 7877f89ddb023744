/*
 * Handles a tap on one row of the snooze dialog. The row position picks a snooze length and a
 * label. Both are applied to the reminder held by the adapter, which schedules the snooze, and
 * then the adapter's dialog is dismissed. Every field it touches is reached through the adapter,
 * so the adapter must already hold its reminder and dialog.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.R;

/* HELPER CLASS */

class SnoozeTimeOptionClickListener implements View.OnClickListener 
{
	
	/**
	 * Index fixed when the adapter binds the row. It only means something while the adapter lists
	 * options in the same order as the cases below.
	 */
	private final int position;
	final SnoozeTimeOptionsAdapter adapter;
	
	SnoozeTimeOptionClickListener (SnoozeTimeOptionsAdapter adapter, int pos)
	{
		this.adapter = adapter;
		this.position = pos;
	}
	
	@Override
	public void onClick(View v) 
	{
		
		// Unknown positions fall back to a 5 minute snooze
		long snoozeTime = 5 * 60 * 1000;
		
		// Positions 0 to 5 give 5, 10, 15, 30, 45 and 60 minutes in milliseconds, e.g. 30 * 60 *
		// 1000 = 1,800,000, and set the matching label.
		switch(position)
		{
			// Each label is read from the reminder's own resources and written to its snoozeText
			// view before the snooze is scheduled.
			case 0:
				snoozeTime = 5 * 60 * 1000;
				adapter.reminder.snoozeText.setText(adapter.reminder.getString(R.string.Snooze_5_min));
				break;
				
			case 1:
				snoozeTime = 10 * 60 * 1000;
				adapter.reminder.snoozeText.setText(adapter.reminder.getString(R.string.Snooze_10_min));
				break;
				
			case 2:
				snoozeTime = 15 * 60 * 1000;
				adapter.reminder.snoozeText.setText(adapter.reminder.getString(R.string.Snooze_15_min));
				break;
				
			case 3:
				snoozeTime = 30 * 60 * 1000;
				adapter.reminder.snoozeText.setText(adapter.reminder.getString(R.string.Snooze_30_min));
				break;
				
			case 4:
				snoozeTime = 45 * 60 * 1000;
				adapter.reminder.snoozeText.setText(adapter.reminder.getString(R.string.Snooze_45_min));
				break;
				
			case 5:
				snoozeTime = 60 * 60 * 1000;
				adapter.reminder.snoozeText.setText(adapter.reminder.getString(R.string.Snooze_1_hr));
				break;
		}
		
		// Any other position still schedules the 5 minute default, leaves the label as it was, and
		// closes the dialog.
		adapter.reminder.scheduleSnooze(snoozeTime);
		adapter.dialog.dismiss();
	}
}
