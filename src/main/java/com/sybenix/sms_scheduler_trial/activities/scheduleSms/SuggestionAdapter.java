/*
 * Feeds the recipient field's autocomplete dropdown. SuggestionFilter fills suggestions, which
 * drive the row count and item lookups, while getView draws each row from activity.matchedItems at
 * the same position, so the two lists have to stay in step. Each row shows the contact's first
 * number as its tappable primary line, plus one tappable sub-row for each further number. Taps go
 * to PrimaryNumberClickListener or ExtraNumberClickListener, which add the recipient.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends ArrayAdapter implements Filterable {
	
    /**
     * The filter replaces this list with the one findMatches returns rather than refilling it;
     * getCount and getContact read whichever list is current.
     */
    ArrayList suggestions = new ArrayList();
    
    final ScheduleSmsActivity activity;
    
    public SuggestionAdapter (final ScheduleSmsActivity activity, final ArrayList objects,
    		final Context context) {
    	// getCount and getItem are overridden to read suggestions, so the objects list does not
    	// decide what the dropdown shows.
    	super (context, android.R.layout.simple_dropdown_item_1line, objects);
        this.activity = activity;
    }
    
    public SelectableItem getContact (final int position) {
    	// A position past the end returns null instead of throwing; for example, position 3 with 3
    	// suggestions gives null.
    	if (suggestions.size() > position)
    		return (SelectableItem) suggestions.get(position);
    	else return null;  
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter, which shares state only through this adapter and its
        // activity.
        return new SuggestionFilter(this);
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
    	
        View view = convertView;
        SuggestionViewHolder holder;
        // Rows are recycled: a row is inflated only when convertView is null, and its views are
        // cached in a holder stored as the view's tag.
        if (view == null) {
            final LayoutInflater inflater = activity.getLayoutInflater();
            view = inflater.inflate(R.layout.suggestions_dropdown_row, parent, false);
            
            holder = new SuggestionViewHolder(activity);
            holder.nameLabel = (TextView) view.findViewById(R.id.row_name_label);
            holder.numberLabel = (TextView) view.findViewById(R.id.row_number_label);
            holder.primaryLayout = (LinearLayout) view.findViewById(R.id.primary_number_space);	            
            view.setTag(holder);

        } else {
            holder = (SuggestionViewHolder) view.getTag();
        }
        
        // numbers.get(0) assumes each matched item has at least one number. If matchedItems is
        // too short, a recycled row keeps its old labels.
        if (activity.matchedItems!=null && activity.matchedItems.size()>position) {
	        	
	        final SelectableItem contactItem = (SelectableItem)activity.matchedItems.get(position);
	        holder.nameLabel.setText(contactItem.name);
	        final ContactEntry primaryEntry = contactItem.numbers.get(0);
	        holder.numberLabel.setText(primaryEntry.label + ": " + primaryEntry.number);

        }
            
        // Looked up on every bind rather than cached when the row is inflated.
        holder.extraLayout = (LinearLayout) view.findViewById(R.id.extra_number_layout);
	        
        // Every number after the first one gets its own clickable row
        if (((SelectableItem)activity.matchedItems.get(position)).numbers.size()>1) {
	        	
        	holder.extraLayout.setVisibility(View.VISIBLE);
        	// Old sub-rows are removed first, because a recycled row may still hold another
        	// contact's extra numbers.
        	holder.extraLayout.removeAllViews();
        	holder.extraRows.clear();
        	
	        // Numbers from index 1 onward become sub-rows, and each one gets a freshly inflated
	        // view; sub-row views are never reused.
	        List<ContactEntry> extraContacts = new ArrayList<ContactEntry>();
	        
	        for (int i=1; i<((SelectableItem)activity.matchedItems.get(position)).numbers.size(); i++) {
	        	extraContacts.add(((SelectableItem)activity.matchedItems.get(position)).numbers.get(i));
	        }
	        
	        for (int j=0; j<extraContacts.size(); j++) {
	        	final View extraRow = createExtraNumberRow(extraContacts.get(j), 
	        			(SelectableItem)activity.matchedItems.get(position), activity.getLayoutInflater(), parent);
	        	holder.extraRows.add(extraRow);
	        }
	        
	        for (int i=0; i<holder.extraRows.size(); i++) {
        		holder.extraLayout.addView((View) holder.extraRows.get(i) );
	        }
	        
        } else {
        	// Hidden for single-number contacts so a recycled row does not show another contact's
        	// extras.
        	holder.extraLayout.setVisibility(View.GONE);
        }
            
        // A new listener is set on every bind so a tap uses this row's current position.
        holder.primaryLayout.setOnClickListener (new PrimaryNumberClickListener(this, position));
        
        return view;
    }
    
/**
 * Inflates one sub-row showing "label: number" and ties its tap to that entry and its contact.
 */
private View createExtraNumberRow (final ContactEntry contactEntry, final SelectableItem contact, 
    		final LayoutInflater mInflater, final ViewGroup parent) {
    	
    	View view = mInflater.inflate(R.layout.suggestion_list_extra_numbers, parent, false);
    	
    	final TextView numberLabel = (TextView) view.findViewById(R.id.extra_row_number_label);
        final LinearLayout primaryLayout = (LinearLayout) view.findViewById(R.id.extra_row_number_space);
        
        numberLabel.setText(contactEntry.label+": "+contactEntry.number); 
        primaryLayout.setOnClickListener (new ExtraNumberClickListener(this ,contact, contactEntry));
        
        return view;
    	
    }

}
