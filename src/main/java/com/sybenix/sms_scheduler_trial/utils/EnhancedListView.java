/*
 * Adapts the library's swipe-to-dismiss list to the app's own callback types. Each setter stores
 * the app's listener and registers this view as the library's callback. The overriding methods
 * then forward every library call to that listener, passing this view as the list argument. A
 * listener has to be set before the library calls back, since forwarding reads the stored field.
 * setPopupMode and setSwipeDirection turn the app's enums into library values.
 */
package com.sybenix.sms_scheduler_trial.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The swipe-to-dismiss list with undo of the EnhancedListView library, set up through the app's own
 * callback types.
 */
public class EnhancedListView extends de.timroes.android.listview.EnhancedListView
		implements de.timroes.android.listview.EnhancedListView.OnDismissCallback,
		de.timroes.android.listview.EnhancedListView.OnShouldSwipeCallback {

	public int touchCount = 0;
	private DismissListener dismissListener;
	private CanDismissCallback canDismissCallback;

	public EnhancedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(new TouchCounterListener(this));
	}

	public void setDismissCallback(DismissListener listener) {
		dismissListener = listener;
		super.setDismissCallback(this);
	}

	public void setCanDismissCallback(CanDismissCallback callback) {
		canDismissCallback = callback;
		super.setShouldSwipeCallback(this);
	}

	public void setPopupMode(ListPopupMode mode) {
		setUndoStyle(mode.undoStyle);
	}

	/**
	 * The parameter type is written out in full because the library's nested SwipeDirection,
	 * inherited by this class, hides the package's enum of the same name.
	 */
	public void setSwipeDirection(com.sybenix.sms_scheduler_trial.utils.SwipeDirection direction) {
		super.setSwipeDirection(direction.swipeDirection);
	}

	@Override
	public Undoable onDismiss(de.timroes.android.listview.EnhancedListView listView, int position) {
		return dismissListener.onDismiss(this, position);
	}

	@Override
	public boolean onShouldSwipe(de.timroes.android.listview.EnhancedListView listView, int position) {
		return canDismissCallback.canDismiss(this, position);
	}
}
