/*
 * Shows template texts as rows of template_list_row and makes each row clickable. A click goes to
 * an InsertTemplateClickListener that writes the row's text into targetField and closes dialog.
 * Recycled row views keep their TextView in a TemplateRowHolder stored as the view tag, so
 * inflation and lookup happen only for new views.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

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

/*
 * Adapter for the template list
 */
public class TemplateListAdapter extends ArrayAdapter {
	/**
	 * The same list handed to ArrayAdapter. InsertTemplateClickListener reads its entries by
	 * position and casts them to text.
	 */
	ArrayList templates;
	EditText targetField;
	Dialog dialog;
	Context context;

	public TemplateListAdapter(ArrayList objects, EditText targetField,
			Dialog dialog, Context context) {
		super(context, R.layout.template_list_row, objects);
		this.templates = objects;
		this.targetField = targetField;
		this.dialog = dialog;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TemplateRowHolder holder;
		if (convertView == null) {
			// The cast needs the context to be an Activity; any other Context throws
			// ClassCastException here.
			LayoutInflater inflater = ((Activity) this.context)
					.getLayoutInflater();

			convertView = inflater.inflate(R.layout.template_list_row, parent,
					false);

			holder = new TemplateRowHolder();
			holder.contentView = (TextView) convertView
					.findViewById(R.id.template_content_space);

			convertView.setTag(holder);
		} else {
			holder = (TemplateRowHolder) convertView.getTag();
		}

		holder.contentView.setText((CharSequence) templates.get(position));
		// A new listener is set on every bind because a recycled view may now stand for a
		// different position.
		convertView.setOnClickListener(new InsertTemplateClickListener(this, position));

		return convertView;
	}

}
