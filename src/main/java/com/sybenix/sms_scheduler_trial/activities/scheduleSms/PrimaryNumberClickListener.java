package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;
import android.widget.Toast;

import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;

import java.util.HashMap;

/**
 * Adds the primary number (numbers index 0) of the suggestion at position, then resets the
 * input, hint and dropdown.
 */
class PrimaryNumberClickListener implements View.OnClickListener {
	
	final SuggestionAdapter adapter;
	private final int position;
	
	PrimaryNumberClickListener (final SuggestionAdapter adapter, final int position) {
		
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(final View v) {
		boolean alreadyadded=false;
		
		// Duplicates are matched by contact id against contactId and by number against the recipient's number,
		// not by label. Two entries of one contact that share a number therefore count as the
		// same.
		for (int i=0; i< ScheduleSmsActivity.recipients.size(); i++)
			if (ScheduleSmsActivity.recipients.get(i).contactId==((SelectableItem)adapter.activity.matchedItems.get(position)).id && 
					ScheduleSmsActivity.recipients.get(i).number.equals(((SelectableItem)adapter.activity.matchedItems.get(position)).numbers.get(0).number)) {
				alreadyadded=true;
				break;
			}
    	
    	if (!alreadyadded) {
    		HashMap analyticsTemp = new HashMap<String, String>();
    		analyticsTemp.put("From", "Autocomplete Dropdown");
    		analyticsTemp.put("Is Primary Number", "yes");

    		final SelectableItem contact = (SelectableItem)adapter.activity.matchedItems.get(position);
    		Recipient newRecipient = new Recipient(-1, 2, contact.name, contact.id, -1, 0, 0, 
    				((SelectableItem) adapter.activity.matchedItems.get(position)).numbers.get(0).number, 
    				((SelectableItem) adapter.activity.matchedItems.get(position)).numbers.get(0).label);
            ScheduleSmsActivity.recipients.add(newRecipient);
            
            final View newChip = adapter.activity.createContactChip(newRecipient);
            
            adapter.activity.addChip(newChip);
    	} else Toast.makeText(adapter.activity, 
    			((SelectableItem)adapter.activity.matchedItems.get(position)).name+" "+
    					((SelectableItem)adapter.activity.matchedItems.get(position)).numbers.get(0).number+" already added", Toast.LENGTH_SHORT).show();
    	
    	// The input is cleared whether or not a recipient was added.
    	adapter.activity.recipientField.setText("");
    	// No recipients, or a single recipient whose displayName is " ", shows hintEmpty. A single row
    	// with no items shows hintAddMore. Anything else shows a blank hint.
    	if (ScheduleSmsActivity.recipients.size()==0 || 
    		(ScheduleSmsActivity.recipients.size()==1 && ScheduleSmsActivity.recipients.get(0).displayName.equals(" "))) {
    		
    		adapter.activity.recipientField.setHint(adapter.activity.hintEmpty);
    		adapter.activity.placeholderView.setVisibility(View.GONE);
    	} else if  (adapter.activity.rows.size()==1 && 
    				adapter.activity.rows.get(0).items.size()==0) {
    		
    		adapter.activity.recipientField.setHint(adapter.activity.hintAddMore);
    		adapter.activity.placeholderView.setVisibility(View.VISIBLE);
	    } else {
	    	adapter.activity.recipientField.setHint(" ");
	    	adapter.activity.placeholderView.setVisibility(View.VISIBLE);
	    }
	    adapter.activity.recipientField.requestFocus();
	    // Focus returns to the input and the dropdown closes even when nothing was added.
	    adapter.activity.recipientField.dismissDropDown();
	    
	}

}
