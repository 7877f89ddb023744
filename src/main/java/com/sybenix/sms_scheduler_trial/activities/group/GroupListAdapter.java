package com.sybenix.sms_scheduler_trial.activities.group;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

import java.util.ArrayList;

/**
 * Adapter over fragment.groupNames: each row shows a group's name and its member count from the
 * parallel groupSizes.
 */
class GroupListAdapter extends ArrayAdapter<String> {

	final ManageGroupsFragment fragment;
	private final Context context;

	GroupListAdapter(ManageGroupsFragment fragment, ArrayList<String> groupNames, Context context) {
		super(context, R.layout.manage_groups_list_row, groupNames);
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.manage_groups_list_row, parent, false);
		}
		((TextView) convertView.findViewById(R.id.manage_groups_name)).setText(fragment.groupNames.get(position));
		((TextView) convertView.findViewById(R.id.manage_groups_size)).setText(String.valueOf(fragment.groupSizes.get(position)));
		return convertView;
	}

}
