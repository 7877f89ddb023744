package com.sybenix.sms_scheduler_trial.activities.group;

import android.view.View;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.Group;
import com.sybenix.sms_scheduler_trial.utils.DismissListener;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;
import com.sybenix.sms_scheduler_trial.utils.Logger;
import com.sybenix.sms_scheduler_trial.utils.UndoAction;

class GroupDismissListener implements DismissListener {

	final ManageGroupsFragment fragment;
	GroupDismissListener(ManageGroupsFragment fragment){
	    this.fragment = fragment;
	}
	
	/**
	 * A swipe removes the group from the three lists but not from the database. The group and its
	 * position go onto undoHelper, so UndoDeleteAction can reinsert it at the same index or delete
	 * it for good.
	 */
	@Override
	public UndoAction onDismiss(EnhancedListView listView, int position) {
		
		Group g = new Group(fragment.groupIds.get(position).longValue(), fragment.groupNames.get(position));
		fragment.undoHelper.push(g,position); // push the current item in the undo stack
		fragment.groupIds.remove(position);
		String item=fragment.groupNames.remove(position);
		Logger.log("APPLOG.................................item="+item);
		fragment.groupSizes.remove(position);
		// When the last group goes, the blank layout is shown in place of the list.
		if(fragment.groupNames.size()==0){
			fragment.listLayout.setVisibility(View.GONE);
			fragment.blankLayout.setVisibility(View.VISIBLE);
		}else{
			fragment.adapter.notifyDataSetChanged();
		}
		fragment.getActivity().getActionBar().setTitle(fragment.getString(R.string.title_groups) + " (" + fragment.groupNames.size() + ")");
		UndoDeleteAction undoAction = new UndoDeleteAction(this, item);
			// populate the undoAction object with necessary data. This will be used in various abstract undoAction methods
		
		return undoAction; // return the UndoAction object whose method will be called for undo and confirm delete
	}

}
