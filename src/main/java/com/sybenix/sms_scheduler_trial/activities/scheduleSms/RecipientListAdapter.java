/*
 * List adapter that draws the activity's recipientsCopy rows, reusing inflated rows through a
 * ContactViewHolder kept in each row's tag. Each row shows the display name. The number line is
 * cleared first and refilled with label and number only for type 2 entries, so a recycled row
 * never keeps an earlier recipient's number.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

public class RecipientListAdapter extends ArrayAdapter {
	final private ScheduleSmsActivity activity;

	/**
	 * The adapter is backed by the activity's recipientsCopy, which the dialog's deletions and undo
	 * change, so changes there appear after notifyDataSetChanged.
	 */
	RecipientListAdapter(final ScheduleSmsActivity activity) {
		super(activity, R.layout.recipients_detail_list_row,
				activity.recipientsCopy);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ContactViewHolder holder;
		View row = v;
		// A null convertView means no row to recycle, so the row is inflated and its two text
		// views are cached in a new holder. Otherwise the cached holder is reused.
		if (row == null) {
			LayoutInflater li = this.activity.getLayoutInflater();
			row = li.inflate(R.layout.recipients_detail_list_row, parent,
					false);
			holder = new ContactViewHolder(activity);
			holder.nameText = (TextView) row
					.findViewById(R.id.recipient_detail_contact_name);
			holder.numberText = (TextView) row
					.findViewById(R.id.recipient_detail_contact_number);
			row.setTag(holder);
		} else {
			holder = (ContactViewHolder) row.getTag();
		}

		holder.nameText.setText(activity.recipientsCopy.get(position).displayName);
		holder.numberText.setText("");
		// type 2 entries also show the chosen number
		if (activity.recipientsCopy.get(position).type == 2)
			holder.numberText.setText(activity.recipientsCopy.get(position).label + ": " + activity.recipientsCopy.get(position).number);
		return row;
	}
}
