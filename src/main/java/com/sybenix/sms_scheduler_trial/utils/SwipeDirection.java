/*
 * Maps the app's swipe direction onto the library's, which EnhancedListView.setSwipeDirection
 * passes on.
 */
package com.sybenix.sms_scheduler_trial.utils;

import de.timroes.android.listview.EnhancedListView;

/**
 * The directions in which a row can be swiped away.
 */
public enum SwipeDirection {
	BOTH(EnhancedListView.SwipeDirection.BOTH);

	final EnhancedListView.SwipeDirection swipeDirection;

	SwipeDirection(EnhancedListView.SwipeDirection swipeDirection) {
		this.swipeDirection = swipeDirection;
	}
}
