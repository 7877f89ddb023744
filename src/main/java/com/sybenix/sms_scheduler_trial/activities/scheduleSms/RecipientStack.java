package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import com.sybenix.sms_scheduler_trial.models.Recipient;

import java.util.ArrayList;

/**
 * Two parallel lists kept in step by push; each pop should pair with a popIndex so that they stay
 * aligned.
 */
public class RecipientStack {
	ArrayList recipients;
	ArrayList indexes;
	final private ScheduleSmsActivity activity;

	public RecipientStack(final ScheduleSmsActivity activity) {
		this.activity = activity;
		recipients = new ArrayList();
		indexes = new ArrayList();
	}

	public Recipient pop() {
		// Throws IndexOutOfBoundsException when the stack is empty.
		return (Recipient) recipients.remove(recipients.size() - 1);
	}

	public void push(Recipient recipient, int index) {
		recipients.add(recipient);
		indexes.add(index);
	}

	public int popIndex() {
		return ((Integer) indexes.remove(indexes.size() - 1)).intValue();
	}
}
