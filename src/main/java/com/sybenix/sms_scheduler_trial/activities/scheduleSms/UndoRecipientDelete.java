/*
 * Reverses or finalizes one swipe-delete from the recipients edit dialog, using the recipient and
 * position that RecipientDismissCallback stored in the activity's deleted record.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.utils.UndoAction;

/**
 * Undo entry for one deleted recipient. Its message shows the displayName captured at deletion.
 */
class UndoRecipientDelete extends UndoAction{
	
	final RecipientDismissCallback parent;
	private final String recipientName;
	UndoRecipientDelete(final RecipientDismissCallback parent,final String recipientName){
		this.parent=parent;
		this.recipientName=recipientName;
	}
	@Override
	public void undo() {
		Recipient recipient = parent.parent.activity.deleted.takeRecipient();
		int pos = parent.parent.activity.deleted.takePosition();
		// The recipient goes back at its old index, so later rows shift down by one.
		parent.parent.activity.recipientsCopy.add(pos,recipient);
		parent.parent.activity.recipientAdapter.notifyDataSetChanged();		
	}
	@Override
	public String getTitle() {			
		return "Deleted '"+recipientName+"'";
	}
	@Override
	public void discard() {
		// Both take calls consume the stored entry without reinserting it, which keeps recipients
		// and positions paired.
		parent.parent.activity.deleted.takeRecipient();
		parent.parent.activity.deleted.takePosition();
	}
}
