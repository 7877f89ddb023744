/*
 * Callback that receives the position of a selected item.
 */
package com.sybenix.sms_scheduler_trial.activities;

public interface OnItemSelectedListener {

	public void onItemSelected(int position);
	
}
