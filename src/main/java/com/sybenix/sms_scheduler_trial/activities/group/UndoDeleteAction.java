package com.sybenix.sms_scheduler_trial.activities.group;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.Group;
import com.sybenix.sms_scheduler_trial.utils.UndoAction;

/**
 * Undo entry for one swiped group. undo and discard each pop one group and one
 * position, so every push must be matched by exactly one of them.
 */
class UndoDeleteAction extends UndoAction{
	
	private final String groupName;
	final GroupDismissListener owner;
	
	UndoDeleteAction(GroupDismissListener groupDismissListener, String item){
		this.owner = groupDismissListener;
		groupName = item;
	}
	
	@Override
	public void undo(){
		
	     // show the list layout again and hide the blank layout
		if(owner.fragment.groupNames.size() == 0){
			owner.fragment.listLayout.setVisibility(View.VISIBLE);
			owner.fragment.blankLayout.setVisibility(View.GONE);
		}
		Group temp = owner.fragment.undoHelper.pop();
		int position = owner.fragment.undoHelper.popPosition();
		owner.fragment.groupIds.add(position, temp.id);
		owner.fragment.groupNames.add(position, temp.name);
		owner.fragment.database.open();
		// The size removed at swipe time was not kept, so it is read again from the database.
		owner.fragment.groupSizes.add(position, owner.fragment.database.getGroupMemberCount(temp.id));
		owner.fragment.database.close();
		owner.fragment.adapter.notifyDataSetChanged();
		owner.fragment.getActivity().getActionBar().setTitle(owner.fragment.getString(R.string.title_groups) + " (" + owner.fragment.groupNames.size() + ")");
		
	}

	@Override
	public String getTitle() {

		// Uses the name captured when the row was swiped.
		return "Deleted '" + groupName + "'";

	}

	@Override
	public void discard() {

		Group temp = owner.fragment.undoHelper.pop();
		// The position is popped only to keep it in step with the group stack.
		owner.fragment.undoHelper.popPosition();
		owner.fragment.database.open();
		owner.fragment.database.deleteGroup(temp.id);
		owner.fragment.database.close();
		// set preferences so as to mark loading of the new group data in
		// private groups
		SharedPreferences.Editor editor = owner.fragment.prefs.edit();
		editor.putString("loadPrivateGroups", "1");
		editor.commit();
		// Broadcast with the update_nav_drawer action so the drawer refreshes after the deletion.
		Intent intent = new Intent();
		intent.setAction(owner.fragment.getActivity().getResources().getString(R.string.update_nav_drawer));
		owner.fragment.getActivity().sendBroadcast(intent);
	}


}
