/*
 * Binds the snooze choices to rows of a dialog's list, with one click listener per row tied to its
 * position. SnoozeTimeOptionClickListener reaches the reminder and dialog through this adapter.
 * One instance therefore links the row views, the reminder's snooze scheduling and the dialog's
 * dismissal.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;

import java.util.ArrayList;

/**
 * Lists the snooze choices shown in the dialog. SnoozeTimeOptionClickListener turns a row position into a
 * snooze length, so the order of options must follow its switch.
 */
public class SnoozeTimeOptionsAdapter extends ArrayAdapter 
{
	
	final CallReminder reminder;
	Context context;
	Dialog dialog;
	/**
	 * Raw list; each entry is cast to CharSequence when its row is bound, so every entry must be
	 * text or binding throws.
	 */
	ArrayList options;

	public SnoozeTimeOptionsAdapter(CallReminder reminder, ArrayList options, Dialog dialog, Context context) 
	{
		super(context, R.layout.matches_list_row, options);
		
		this.reminder = reminder;
		this.options = options;
		this.dialog = dialog;
		this.context = context;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	    View row = convertView;
	    RowViewHolder holder = null;
	    
	    if (row == null) 
	    {
	        // The cast requires context to be an Activity; any other Context throws
	        // ClassCastException.
	        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
	        // Passing parent with attachToRoot false lets the row take layout params from the
	        // list, while the list attaches the row itself.
	        row = inflater.inflate(R.layout.matches_list_row, parent, false);
	        holder = new RowViewHolder(reminder);
	        holder.contentText = (TextView) row.findViewById(R.id.matches_content_space);
	        
	        // Storing the holder as the tag lets a recycled row skip findViewById on later binds.
	        row.setTag(holder);
	    } 
	    else 
	    {
	        holder = (RowViewHolder) row.getTag();
	    }

	    holder.contentText.setText((CharSequence)options.get(position));
	    
	    // The listener is set on every bind, because a recycled row would otherwise keep the
	    // listener for its old position.
	    row.setOnClickListener(new SnoozeTimeOptionClickListener(this, position));

	    return row;
	}
}
