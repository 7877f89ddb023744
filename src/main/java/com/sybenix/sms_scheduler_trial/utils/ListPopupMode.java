/*
 * Maps the app's popup choice onto the library's undo style, which EnhancedListView.setPopupMode
 * passes on.
 */
package com.sybenix.sms_scheduler_trial.utils;

import de.timroes.android.listview.EnhancedListView;

/**
 * How the undo popup shows several deletions.
 */
public enum ListPopupMode {
	MULTILEVEL_POPUP(EnhancedListView.UndoStyle.MULTILEVEL_POPUP);

	final EnhancedListView.UndoStyle undoStyle;

	ListPopupMode(EnhancedListView.UndoStyle undoStyle) {
		this.undoStyle = undoStyle;
	}
}
