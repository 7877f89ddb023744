package com.sybenix.sms_scheduler_trial.activities.contact;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Filters the contacts list by name or number whenever the search text changes,
 * then rebuilds the list adapter.
 */
class ContactTextWatcher implements TextWatcher {
	final ContactsList contactsList;

	ContactTextWatcher(ContactsList contactsList) {
		this.contactsList = contactsList;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Empty text restores the full list. Any other text filters it, unless nothing is left
		// after stripping.
		if(s.toString().length() != 0) {
            // Brackets, dots, plus, star and hyphen are stripped from the search text before
            // matching, e.g. "+91-98" becomes "9198".
            String typedText = s.toString();
            
            /* Characters to remove 
             *               
             *()	group
             *[]	Matching a Single Character in a List
             *{}	It is used to denote the repetition of characters.
             *-	Note: If the hyphen constitutes a range, it should be inside the range (appear first or last)
             *\.	Matches the . (dot) character
             *\+	It is used to denote one or more occurrences of a match
             *\*	It is used to denote zero or more occurrences of a match
             */
            String searchString = typedText.replaceAll("\\.|\\+|\\*|\\(|\\)|\\{|\\}|\\[|\\]|\\-","");
            
			// Text made only of stripped symbols, e.g. "(+)", returns early, so the list, adapter
			// and select-all box stay as they were.
			if(searchString.length() < 1){
				return;
			}else{
			
                // visibleCount counts phone numbers, not contacts. A matched contact adds all of
                // its numbers.
                contactsList.visibleCount=0;
                contactsList.contactGroups.clear();
                Logger.log("ZEPHYR.......ContactsList.......inside...addTextChangedListener...typedText="+typedText+".........searchString="+searchString);
                
                for(int i=0; i<SmsSchedulerApplicationTrial.contacts.size(); i++){
                	
                	// The search text is matched literally
                	Pattern pattern = Pattern.compile(Pattern.quote(searchString), Pattern.CASE_INSENSITIVE);
                	
                	Matcher nameMatcher = pattern.matcher(SmsSchedulerApplicationTrial.contacts.get(i).name);
                	
            		// A name match adds the contact once, and continue skips its numbers so it is
            		// not added a second time.
            		if(nameMatcher.find()) {
        				contactsList.contactGroups.add(SmsSchedulerApplicationTrial.contacts.get(i));
        					contactsList.visibleCount+=SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();
        						continue;
                	}
                	
                	for(int j=0; j<SmsSchedulerApplicationTrial.contacts.get(i).numbers.size(); j++){
                		Matcher numberMatcher = pattern.matcher(SmsSchedulerApplicationTrial.contacts.get(i).numbers.get(j).number);
                		// The first matching number adds the contact, and break stops the scan. A
                		// contact with 3 numbers adds 3 to visibleCount even if only one of them
                		// matched.
                		if(numberMatcher.find()) {
            				contactsList.contactGroups.add(SmsSchedulerApplicationTrial.contacts.get(i));
            					contactsList.visibleCount+=SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();
            						break;
            					} 
                	}
                	
                }
                contactsList.clearFilterButton.setImageResource(R.drawable.ic_action_cancel);
			}
		}else{
			contactsList.contactGroups.clear();
			contactsList.visibleCount=0;
			for(int i=0; i<SmsSchedulerApplicationTrial.contacts.size(); i++){
				contactsList.contactGroups.add(SmsSchedulerApplicationTrial.contacts.get(i));
					contactsList.visibleCount+=SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();
			}
			
			contactsList.clearFilterButton.setImageResource(R.drawable.ic_action_search);
		}
		
		// The visible set has changed, so select-all starts unchecked again.
		contactsList.selectAllCheckBox.setChecked(false);
		
		if(contactsList.contactGroups.size() == 0){
			contactsList.selectAllSpace.setVisibility(View.GONE);
			contactsList.sideSelector.setVisibility(View.GONE);
		} else{
			contactsList.selectAllSpace.setVisibility(View.VISIBLE);
			contactsList.sideSelector.setVisibility(View.VISIBLE);
		}
		
		// A new adapter is built on every change, and the side selector is bound again to the list
		// view.
		contactsList.adapter = new ContactsListAdapter(contactsList, contactsList, contactsList.contactGroups);
		contactsList.listView.setAdapter(contactsList.adapter);
		contactsList.sideSelector.setListView(contactsList.listView);
		contactsList.adapter.notifyDataSetChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
