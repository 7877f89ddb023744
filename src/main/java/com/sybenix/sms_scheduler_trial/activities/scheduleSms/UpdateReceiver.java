/*
 * When the update action arrives, reloads the fragment's section from the database through loadSms
 * and tells the adapter the list changed.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sybenix.sms_scheduler_trial.utils.Logger;

class UpdateReceiver extends BroadcastReceiver
{
	final ManageMessagesFragment fragment;
	
	UpdateReceiver(ManageMessagesFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		Logger.log("ACME....onReceive.....ManageMessages.....mUpdateReceiver....update_action ");
		
		fragment.loadSms();
        fragment.adapter.notifyDataSetChanged();
	}
}
