/*
 * View cache for one FavoritesAdapter row, filled when the row is inflated; getView resets
 * extraNumbersLayout and extraRows on every bind.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Cached in a row's tag so reused rows skip view lookups; extraRows holds the nested extra-number
 * rows.
 */
class FavoritesRowHolder {
	CheckBox checkBox;
	TextView nameView;
	TextView numberView;
	RelativeLayout primaryRow;
	LinearLayout extraNumbersLayout;
	ArrayList extraRows;

	final FavoritesFragment contactsScreen;

	FavoritesRowHolder(final FavoritesFragment contactsScreen) {
		this.contactsScreen = contactsScreen;
	}

}
