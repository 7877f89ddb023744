package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;

import com.sybenix.sms_scheduler_trial.utils.DismissListener;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;
import com.sybenix.sms_scheduler_trial.utils.UndoAction;

class SwipeDismissCallback implements DismissListener 
{
	
	final ManageMessagesFragment fragment;
	
	SwipeDismissCallback(ManageMessagesFragment fragment)
	{
		this.fragment = fragment;
	}

	
	/**
	 * Pushes the message and its position before removing it, so undo can put it back at the same
	 * index. The name is read before the removal, and the database is changed only when the
	 * returned action's discard runs.
	 */
	@Override
	public UndoAction onDismiss(EnhancedListView view, int position) 
	{
		
		fragment.messageActions.pushSms(fragment.smsList.get(position), position);
    			
    	String deletedName = fragment.smsList.get(position).displayNames;
    			
    	fragment.smsList.remove(position);
    	if(fragment.smsList.size() == 0)
    	{
    		fragment.listLayout.setVisibility(View.GONE);
    		fragment.blankLayout.setVisibility(View.VISIBLE);
    	}
    	else
    	{	
    		fragment.adapter.notifyDataSetChanged();
    	}
    	
    	fragment.getActivity().getActionBar().setTitle(fragment.title + " (" + fragment.smsList.size() + ")" );
    	
        return new UndoDeleteAction(this, deletedName);
	}
}
