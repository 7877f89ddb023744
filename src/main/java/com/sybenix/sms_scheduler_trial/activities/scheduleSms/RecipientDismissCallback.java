/*
 * Handles a swipe-dismiss in the recipients edit dialog. It records the removed recipient and its
 * position, removes it from recipientsCopy, refreshes the adapter and returns an
 * UndoRecipientDelete that can put it back.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import com.sybenix.sms_scheduler_trial.utils.DismissListener;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;
import com.sybenix.sms_scheduler_trial.utils.UndoAction;

class RecipientDismissCallback implements DismissListener{
	final RecipientsClickListener parent;
	RecipientDismissCallback(final RecipientsClickListener parent){
		this.parent=parent;
	}
	@Override
	public UndoAction onDismiss(EnhancedListView listView, int position) {
		// Recorded before the removal, while position still indexes this recipient, so undo can
		// reinsert it at the same place.
		parent.activity.deleted.remember(parent.activity.recipientsCopy.get(position),position);		
		// The displayName is read before removal, for the undo message.
		String name = parent.activity.recipientsCopy.get(position).displayName;
		parent.activity.recipientsCopy.remove(parent.activity.recipientsCopy.get(position));
		parent.activity.recipientAdapter.notifyDataSetChanged();
		return new UndoRecipientDelete(this,name);		
	}

}
