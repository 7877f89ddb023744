package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import com.sybenix.sms_scheduler_trial.models.Recipient;

import java.util.ArrayList;

/**
 * Two parallel lists kept in step by remember; each takeRecipient should pair with a takePosition so that they stay
 * aligned.
 */
public class RecipientStack {
	ArrayList removedRecipients;
	ArrayList removedPositions;
	final private ScheduleSmsActivity activity;

	public RecipientStack(final ScheduleSmsActivity activity) {
		this.activity = activity;
		removedRecipients = new ArrayList();
		removedPositions = new ArrayList();
	}

	public Recipient takeRecipient() {
		// Throws IndexOutOfBoundsException when the stack is empty.
		return (Recipient) removedRecipients.remove(removedRecipients.size() - 1);
	}

	public void remember(Recipient recipient, int index) {
		removedRecipients.add(recipient);
		removedPositions.add(index);
	}

	public int takePosition() {
		return ((Integer) removedPositions.remove(removedPositions.size() - 1)).intValue();
	}
}
