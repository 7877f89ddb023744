/*
 * Adds one of a suggested contact's non-primary numbers as a recipient when its dropdown row is
 * tapped. If the shared static recipient list already holds that contact id with the same number,
 * a toast reports it instead. A new Recipient is added to the list and shown as a chip. Either way
 * the typed text is cleared, the hint and placeholder are reset from the recipient and row counts,
 * and the dropdown closes.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.view.View;
import android.widget.Toast;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;

import java.util.HashMap;

class ExtraNumberClickListener implements View.OnClickListener {
	
	final SuggestionAdapter adapter;
	private final SelectableItem contact;
	private final ContactEntry phone;
	
	ExtraNumberClickListener (final SuggestionAdapter adapter, final SelectableItem contact, final ContactEntry phone) {
		
		this.adapter = adapter;
		this.contact = contact;
		this.phone = phone;
	}

	@Override
	public void onClick(final View v) {
		boolean alreadyadded=false;
		
		// Same duplicate rule as the primary row: contact id and number must both match, while the
		// label is not compared.
		for (int i=0; i< ScheduleSmsActivity.recipients.size(); i++)
			if (ScheduleSmsActivity.recipients.get(i).contactId==contact.id && 
					ScheduleSmsActivity.recipients.get(i).number.equals(phone.number)) {
				alreadyadded=true;
				break;
			}
    	
    	if (!alreadyadded) {
    		HashMap analyticsTemp = new HashMap<String, String>();
    		analyticsTemp.put("From", "Autocomplete Dropdown");
    		analyticsTemp.put("Is Primary Number", "no");
    		
    		// The recipient takes the contact's name and id and this entry's number and label; the
    		// other constructor arguments are fixed values.
    		Recipient newRecipient = new Recipient(-1, 2, contact.name, contact.id, -1, 0, 0,
    				phone.number, phone.label);
    		ScheduleSmsActivity.recipients.add(newRecipient);
            
            final View newChip = adapter.activity.createContactChip(newRecipient);
            
            adapter.activity.addChip(newChip);
    	} else Toast.makeText(adapter.activity, contact.name+" "+phone.number+" "+adapter.activity.getString(R.string.already_added), 
        		Toast.LENGTH_SHORT).show();
    	
    	adapter.activity.recipientField.setText("");
    	// A lone recipient whose displayName is a single space counts as empty, so hintEmpty shows
    	// and the placeholder hides just as with no recipients.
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
	    // Focus returns to the field for the next recipient, and the dropdown is closed because
	    // the text it matched was cleared.
	    adapter.activity.recipientField.dismissDropDown();
		
	}
}
