/*
 * Removes a swiped row and hands back the UndoAction that can restore it.
 */
package com.sybenix.sms_scheduler_trial.utils;

/**
 * Called when a row is swiped away; returns the undo for it.
 */
public interface DismissListener {

	public UndoAction onDismiss(EnhancedListView listView, int position);
}
