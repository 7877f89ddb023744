/*
 * Adapter for a suggestion list shown in a dialog. Each row displays one string from items.
 * Clicking a row adds that string to the input field and closes the dialog, through a
 * SuggestionClickListener built for that row's position. Rows are recycled with a holder kept in
 * the row tag.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

import java.util.ArrayList;

public class RecipientSuggestionAdapter extends ArrayAdapter {

	final private ScheduleSmsActivity activity;
	Context context;
	ArrayList items;
	EditText input;
	Dialog dialog;

	public RecipientSuggestionAdapter(final ScheduleSmsActivity activity, ArrayList items, EditText input, Dialog dialog, Context context) {
		super(context, R.layout.matches_list_row, items);
		this.activity = activity;
		this.items = items;
		this.input = input;
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		RecipientSuggestionViewHolder holder;
		View row = v;
		if (row == null) {
			// The context passed in must be an Activity, or this cast throws ClassCastException.
			LayoutInflater li = ((Activity) context).getLayoutInflater();
			row = li.inflate(R.layout.matches_list_row, parent, false);
			holder = new RecipientSuggestionViewHolder(this.activity);
			holder.contentView = (TextView) row
					.findViewById(R.id.matches_content_space);
			row.setTag(holder);
		} else {
			holder = (RecipientSuggestionViewHolder) row.getTag();
		}

		holder.contentView.setText((CharSequence) items.get(position));
		// A new listener is set on each bind because a recycled row now stands for a different
		// position.
		row.setOnClickListener(new SuggestionClickListener(this,position));
		return row;
	}
}
