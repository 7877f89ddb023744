package com.sybenix.sms_scheduler_trial.utils;

import de.timroes.android.listview.EnhancedListView;

/**
 * What a swiped-away row leaves behind: undo() puts it back, getTitle() labels the undo popup and
 * discard() deletes it for good once the undo lapses.
 */
public abstract class UndoAction extends EnhancedListView.Undoable {
}
