/*
 * Runs on a layout pass and stores recipient-row widths on the activity in density-independent
 * units. It then removes the measured row's layout from rowsLayout.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;
import android.view.ViewTreeObserver;

class LayoutMeasureListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final ScheduleSmsActivity activity;
    private final View view;
    private final RecipientRow row;

    LayoutMeasureListener(ScheduleSmsActivity activity, View view, RecipientRow row) {
        this.activity = activity;
        this.view = view;
        this.row = row;
    }

    public void onGlobalLayout() {
        this.activity.rowWidth = (int) (((float) this.activity.firstRow.layout.getWidth()) / this.activity.density);
        // Subtracting the width of the sample text keeps about two characters of room. For
        // example, a 720 px view at density 2.0 with a 30 px sample gives 720 / 2 - 15 = 345.
        int sampleTextWidth = (int) (this.activity.textPaint.measureText("sa") / this.activity.density);
        this.activity.availableWidth = (int) ((((float) this.view.getWidth()) / this.activity.density) - sampleTextWidth);
        this.activity.rowsLayout.removeView(this.row.layout);
    }
}
