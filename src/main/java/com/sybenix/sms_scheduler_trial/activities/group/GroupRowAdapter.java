/*
 * Binds each ContactGroup in EditGroup.contactGroups to an edit_group_list_row. The first number
 * is shown as "label: number", and any further numbers appear as views built by
 * EditGroup.createNumberView. Rows are recycled through a RowHolder kept in the view tag. Each
 * bind attaches new click listeners carrying the current position, and both listeners route to
 * EditGroup.onContactRowClicked.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;

import java.util.ArrayList;

class GroupRowAdapter extends ArrayAdapter {

	final EditGroup editGroup;
	/**
	 * ArrayAdapter gets the list, but getCount reads editGroup.contactGroups directly, so the
	 * count follows that field at every call.
	 */
	GroupRowAdapter(EditGroup group) {
		super(group, R.layout.edit_group_list_row, group.contactGroups);
		editGroup = group;
	}

	@Override
	public int getCount() {
		return editGroup.contactGroups.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RowHolder holder;

		// Child views are inflated and looked up only for a new row; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			convertView = editGroup.getLayoutInflater().inflate(
					R.layout.edit_group_list_row, parent, false);
			holder = new RowHolder(editGroup);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.group_add_edit_row_contact_name);
			holder.numberView = (TextView) convertView
					.findViewById(R.id.group_add_edit_row_contact_number);
			holder.deleteButton = (ImageView) convertView
					.findViewById(R.id.group_add_edit_row_delete_button);
			holder.extraNumbersLayout = ((LinearLayout) convertView.findViewById(R.id.group_add_edit_row_extra_numbers_layout)); 
			holder.primaryContactLayout = ((RelativeLayout) convertView.findViewById(R.id.group_add_edit_primary_contact_space)); 

			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}

		holder.nameView.setText(editGroup.contactGroups.get(position).contactName);
		// Every row must hold at least one entry, since contacts.get(0) is read without a size
		// check.
		holder.numberView.setText(editGroup.contactGroups.get(position).contacts.get(0).label + ": " + editGroup.contactGroups.get(position).contacts.get(0).number);
		
		if (editGroup.contactGroups.get(position).contacts.size() > 1) {

				holder.extraNumbersLayout.setVisibility(View.VISIBLE);
				// A recycled row may still carry another position's extra views, so both the
				// layout and the holder's list are emptied first. With three entries, entries 1
				// and 2 become two extra views.
				holder.extraNumbersLayout.removeAllViews();
				holder.extraViews.clear();
				ArrayList extraNumbers = new ArrayList();
				for (int k = 1; k < editGroup.contactGroups.get(position).contacts.size(); k++) {
					extraNumbers.add(editGroup.contactGroups.get(position).contacts.get(k));
				}
				for (int i = 0; i < extraNumbers.size(); i++) {
					
					View numberView = editGroup.createNumberView((ContactEntry) extraNumbers.get(i), editGroup.contactGroups.get(position),
									editGroup.getLayoutInflater(), parent);
					holder.extraViews.add(numberView);
				}

				for (int j = 0; j < holder.extraViews.size(); j++) {
					holder.extraNumbersLayout.addView((View) holder.extraViews.get(j));
				}

		}else{
			holder.extraNumbersLayout.setVisibility(View.GONE);
		}
		
		// Listeners are replaced on every bind because a recycled view may now show a different
		// position.
		holder.deleteButton.setOnClickListener(new DeleteRowClickListener(this, position));
		holder.primaryContactLayout.setOnClickListener(new RowClickListener(this, position));
		return convertView;

	}
	
}
