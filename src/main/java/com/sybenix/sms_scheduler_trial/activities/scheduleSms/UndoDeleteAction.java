/*
 * Undo action that SwipeDismissCallback returns for one removed message. undo pops the message and
 * its position from the fragment's history stack and reinserts it, showing the list again if it
 * had emptied. discard pops the same pair, deletes that message from the database by id, and then
 * broadcasts the update_nav_drawer action. Each of the two calls consumes exactly one pair from
 * the stack.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.content.Intent;
import android.view.View;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.Sms;
import com.sybenix.sms_scheduler_trial.utils.UndoAction;

class UndoDeleteAction extends UndoAction 
{
	private final String deletedName;
	final SwipeDismissCallback parent;
	
	UndoDeleteAction(SwipeDismissCallback swipeCallback, String name)
	{
		parent = swipeCallback;
		deletedName = name;
	}
	
	@Override
	public void undo()
	{
		// The swipe hid the list layout when the last row went, so it is shown again before the
		// row returns.
		if(parent.fragment.smsList.size() == 0)
    	{
    		parent.fragment.listLayout.setVisibility(View.VISIBLE);
    		parent.fragment.blankLayout.setVisibility(View.GONE);
    	}
		
		// Pops both halves of the pair pushed by onDismiss, message first and then position,
		// so the stack stays aligned.
		Sms restoredSms = parent.fragment.messageActions.popSms();
		int restoredPosition = parent.fragment.messageActions.popPosition();
		parent.fragment.smsList.add(restoredPosition, restoredSms);
			
		parent.fragment.getActivity().getActionBar().setTitle(parent.fragment.title + " (" + parent.fragment.smsList.size() + ")" );
		parent.fragment.adapter.notifyDataSetChanged();
		
	}
	
	@Override
    public String getTitle()
	{
		// For example, "Deleted 'Ann, Bob'", where the name is the joined display names captured
		// before the removal.
		return "Deleted '" + deletedName + "'";
	}
	
	@Override
	public void discard()
	{
		// The position is popped and dropped only to keep the stack's pairs aligned.
		Sms actionSms = parent.fragment.messageActions.popSms();
		parent.fragment.messageActions.popPosition();
		
		parent.fragment.database.open();
		parent.fragment.database.deleteSms(actionSms.id, parent.fragment.getActivity());
		parent.fragment.database.close();
		
		// The broadcast is sent only after the delete has finished and the database is closed.
		Intent intent = new Intent();
		intent.setAction(parent.fragment.getActivity().getResources().getString(R.string.update_nav_drawer));
		
		parent.fragment.getActivity().sendBroadcast(intent);
	}
}
