/*
 * Lets the owner of a list refuse a swipe on a given row.
 */
package com.sybenix.sms_scheduler_trial.utils;

/**
 * Tells whether a row may be swiped away.
 */
public interface CanDismissCallback {

	public boolean canDismiss(EnhancedListView listView, int position);
}
