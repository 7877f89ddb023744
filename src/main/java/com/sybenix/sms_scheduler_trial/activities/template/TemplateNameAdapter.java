/*
 * Lists template names for the manage-templates screen. It inflates manage_templates_list_row and
 * keeps its name TextView in a TemplateNameHolder stored as the view tag. Row text is read from
 * the fragment's templateContents by position, while the row count comes from the list given to
 * the constructor, so the two lists must match in length and order.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

import java.util.ArrayList;

/**
 * ListAdapter for Templates list
 */
public class TemplateNameAdapter extends ArrayAdapter {
	final ManageTemplatesFragment fragment;
	Context context;

	public TemplateNameAdapter(ManageTemplatesFragment fragment,
			@SuppressWarnings("rawtypes") ArrayList objects, Context context) {
		super(context, R.layout.manage_templates_list_row, objects);
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TemplateNameHolder holder;
		if (convertView == null) {
			// The cast needs the context to be an Activity.
			LayoutInflater inflater = ((Activity) this.context)
					.getLayoutInflater();

			convertView = inflater.inflate(R.layout.manage_templates_list_row,
					parent, false);

			holder = new TemplateNameHolder(fragment);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.manage_templates_name);
			convertView.setTag(holder);
		} else {
			holder = (TemplateNameHolder) convertView.getTag();
		}

		// A templateContents shorter than the adapter's list throws IndexOutOfBoundsException
		// here.
		holder.nameView.setText((CharSequence) fragment.templateContents.get(position));

		return convertView;
	}
}
