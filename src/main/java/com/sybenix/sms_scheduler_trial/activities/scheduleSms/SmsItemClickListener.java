/*
 * Opens EditScheduledSms for a tapped row. It passes the message at that index of the fragment's
 * smsList as a Parcelable under "SMS DATA", its mode under "MODE", and sets "IS RESCHEDULE" true
 * only for section 1.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

import com.sybenix.sms_scheduler_trial.models.Sms;
import com.sybenix.sms_scheduler_trial.utils.Logger;

/* HELPER CLASS : CLICK LISTENER */
class SmsItemClickListener implements AdapterView.OnItemClickListener
{
	final ManageMessagesFragment fragment;
	
	SmsItemClickListener(ManageMessagesFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
    public void onItemClick(AdapterView av, View v, int pos, long id) 
    {	
		Logger.log("ACME......ManageMessages....onItemClick......pos=" + pos);
		
		Intent intent = new Intent(fragment.getActivity(), EditScheduledSms.class);
		// pos indexes smsList directly, so it relies on the adapter drawing rows in smsList order.
		intent.putExtra("SMS DATA", (Parcelable)fragment.smsList.get(pos));
		intent.putExtra("MODE", fragment.smsList.get(pos).mode);
		if(fragment.sectionNumber == 1)
			intent.putExtra("IS RESCHEDULE", true);
		else
			intent.putExtra("IS RESCHEDULE", false);
		fragment.startActivity(intent);
	}
}
