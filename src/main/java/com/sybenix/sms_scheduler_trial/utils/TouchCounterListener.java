/*
 * Counts touches on an EnhancedListView by raising its touchCount on each event, returning false
 * so normal touch handling still runs.
 */
package com.sybenix.sms_scheduler_trial.utils;

import android.view.MotionEvent;
import android.view.View;

class TouchCounterListener implements View.OnTouchListener
{
	final EnhancedListView listView;
	
	TouchCounterListener(EnhancedListView listView)
	{
		this.listView=listView;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		listView.touchCount++;
		return false;
	}	
}
