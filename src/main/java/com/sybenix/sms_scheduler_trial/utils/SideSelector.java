/*
 * Draws the adapter's section labels in equal bands down the view, and maps each touch height to a
 * band to scroll the list there. Both paths ask the adapter for its sections on every call, so
 * changed sections need only a redraw.
 */
package com.sybenix.sms_scheduler_trial.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * A letter strip beside a contacts list: draws the sections of the list's adapter (a SectionIndexer)
 * from top to bottom, and a touch or drag on a letter moves the list to that section.
 */
public class SideSelector extends View {

	private ListView listView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideSelector(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF616161);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * The list whose adapter gives the letters; called again whenever the list gets a new adapter.
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
		invalidate();
	}

	private Object[] getSections() {
		if (listView == null || !(listView.getAdapter() instanceof SectionIndexer)) {
			return new Object[0];
		}
		return ((SectionIndexer) listView.getAdapter()).getSections();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Object[] sections = getSections();
		// max(…, 1) avoids dividing by zero when there are no sections. Example: height 500 and
		// five sections give a step of 100, and letter i's baseline sits at 100·i + (100 +
		// textSize)/2, near the middle of its band.
		float step = getHeight() / (float) Math.max(sections.length, 1);
		for (int i = 0; i < sections.length; i++) {
			canvas.drawText(sections[i].toString(), getWidth() / 2f, step * i + (step + paint.getTextSize()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Object[] sections = getSections();
		// With no sections or no height there is no band to map. Getting past this check also
		// means listView is non-null and its adapter is a SectionIndexer.
		if (sections.length == 0 || getHeight() == 0) {
			return super.onTouchEvent(event);
		}
		// Example: height 500, five sections, y = 260 gives 2.6, truncated to section 2. y = 510
		// gives 5 and is clamped to 4, and a touch above the view clamps to 0.
		int section = (int) (event.getY() / getHeight() * sections.length);
		section = Math.max(0, Math.min(sections.length - 1, section));
		Logger.log("SideSelector.onTouchEvent section=" + sections[section]);
		listView.setSelection(((SectionIndexer) listView.getAdapter()).getPositionForSection(section));
		// Returning true claims the gesture, so move events keep arriving and the list follows a
		// drag.
		return true;
	}
}
