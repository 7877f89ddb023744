/*
 * Watches the recipient field's text and turns typed phone numbers into chips. Take text that ends
 * in a space, comma or semicolon, where everything before the separator is digits with an optional
 * leading plus. The separator is dropped and the number becomes a Recipient and chip, unless a
 * recipient with that displayName already exists. The watcher then sets the hint or clears
 * backspacePending, and moves the field between currentRow and a separate overflow row depending
 * on whether its text still fits.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.utils.Logger;

class RecipientTextWatcher implements TextWatcher {

	final ScheduleSmsActivity activity;

	RecipientTextWatcher(final ScheduleSmsActivity activity) {
		this.activity = activity;
	}

	public void afterTextChanged(Editable s) {
		
		String str = activity.recipientField.getText().toString();
		// Text containing the app's package name is wiped and processing stops; setText re-enters
		// this watcher with empty text, which then does nothing because its length is 0.
		if(str.contains(activity.getPackageName())){
			
			Logger.log("NOVA....HACK"+"   ############$$$$$$$$$$$$$$$$$$$$$$...returning as primary_number space layout not called");
			activity.recipientField.setText("");
			return;
		}
		
		  
		  int len = str.length();
		  // Empty text skips everything below, including hint updates and row placement.
		  if (len >= 1) {
			    if (activity.dropDownWidth == 0) {
				  activity.dropDownWidth = activity.anchorView.getWidth();
				  activity.recipientField.setDropDownWidth(activity.dropDownWidth);
			    }
			    // 0 means the row width is not known yet, so the field row's width in dp is used.
			    if (activity.maxRowWidth == 0) {
				  activity.maxRowWidth = (int)(activity.fieldRow.layout.getWidth()/activity.density);
		        }  
			    
			    // len > 1 needs at least one character before the separator, so a lone ',' stays
			    // as typed.
			    if(len>1 && ((str.charAt(len - 1) == ' ')||(str.charAt(len - 1) == ',')||(str.charAt(len - 1) == ';'))){
				    boolean isNumber = true;
					// Example: '+44 ' passes because '+' is allowed only at index 0, while '4+4 '
					// and '12a;' fail.
					for (int i = 0; i < len - 1; i++) {
						if ((i == 0 && str.charAt(i) == '+')
								|| str.charAt(i) == '0'
								|| str.charAt(i) == '1'
								|| str.charAt(i) == '2'
								|| str.charAt(i) == '3'
								|| str.charAt(i) == '4'
								|| str.charAt(i) == '5'
								|| str.charAt(i) == '6'
								|| str.charAt(i) == '7'
								|| str.charAt(i) == '8'
								|| str.charAt(i) == '9')
							continue;
						else{
							isNumber = false;
							break;
						}
					}
					
					if(activity.recipientField.getText().toString().trim().length()!=0 && isNumber){
						// Removing the separator re-enters this watcher with the bare number,
						// which ends in a digit and so is not taken as a new entry.
						activity.recipientField.setText(str.substring(0, len - 1));
						
						boolean includes = false;
						for(int i=0;i<ScheduleSmsActivity.recipients.size();i++){
							// Duplicates are matched exactly on displayName, so '+15' and '15'
							// count as different recipients.
							if(ScheduleSmsActivity.recipients.get(i).displayName.equals(activity.recipientField.getText().toString().trim())){
								includes = true;
								break;
							}
						}
						
						if(!includes){							
							// The trimmed number fills two argument slots; the other arguments are
							// constants.
							Recipient recipient = new Recipient(-1,1,activity.recipientField.getText().toString().trim(),-1,-1,0,0,activity.recipientField.getText().toString().trim(),"");
							ScheduleSmsActivity.recipients.add(recipient);
							View newChip = activity.createTypedChip(recipient);
							activity.addChip(newChip);							
						}else{
							Toast.makeText(activity, "'"+activity.recipientField.getText().toString().trim()+"' " + activity.getString(R.string.already_added), Toast.LENGTH_SHORT).show();
						}						
	
						activity.recipientField.setText("");
						activity.recipientField.setHint(" ");
						activity.placeholderView.setVisibility(View.VISIBLE);		
					}
				}
			    	
				//hint logic
				if(activity.recipientField.getText().toString().length()==0){
		        	if(ScheduleSmsActivity.recipients.size()==0 || (ScheduleSmsActivity.recipients.size()==1 && ScheduleSmsActivity.recipients.get(0).displayName.equals(" "))){
		        		activity.recipientField.setHint(activity.hintEmpty);
		        		activity.placeholderView.setVisibility(View.GONE);
		        	}else if(activity.rows.size()==1 && activity.rows.get(0).items.size()==0){
		        	    activity.recipientField.setHint(activity.hintAddMore);
		        	    activity.placeholderView.setVisibility(View.VISIBLE);
		        	}else{
		        		activity.recipientField.setHint(" ");
		        		activity.placeholderView.setVisibility(View.VISIBLE);
		        	}
		        }else{
		        	activity.backspacePending = false;
		        }
				
				// move the field to its own row when the text no longer fits, and back when it does
				float newWidth = 5 + activity.textPaint.measureText(activity.recipientField.getText().toString());
	            if(activity.overflowRow==null && activity.currentRow.weight+newWidth>activity.maxRowWidth){
	            	RecipientRow newRow  = new RecipientRow(activity,false);	 
	            	if((LinearLayout)(activity.recipientField.getParent())!=null){
	            		((LinearLayout)(activity.recipientField.getParent())).removeView(activity.recipientField);
	            	}
	            	newRow.layout.addView(activity.recipientField);
	            	activity.overflowRow = newRow;        	
	            	activity.rowsLayout.addView(activity.overflowRow.layout);   
	            	activity.recipientField.requestFocus();
	            	activity.recipientField.bringToFront();
	            	activity.recipientField.showDropDown();
			     
	            }
	            // A sum exactly equal to maxRowWidth leaves the field where it is, since neither
	            // test matches.
	            if(activity.overflowRow!=null && activity.currentRow.weight+newWidth<activity.maxRowWidth){
	            	 activity.overflowRow.layout.removeView(activity.recipientField);
	            	 activity.rowsLayout.removeView(activity.overflowRow.layout);
	            	 activity.overflowRow = null;
	            	 if((LinearLayout)(activity.recipientField.getParent())!=null){
	         		     ((LinearLayout)(activity.recipientField.getParent())).removeView(activity.recipientField);
	         	     }
	            	 activity.currentRow.layout.addView(activity.recipientField);
	            	 activity.recipientField.requestFocus();
	            	 activity.recipientField.bringToFront();
	            	 activity.recipientField.showDropDown();
	            }		    	
		    }
	}

	

	public void beforeTextChanged(CharSequence buffer, int aPosition,
			int aCount, int aAfter) {
		activity.recipientField.bringToFront();
		activity.recipientField.requestFocus();
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
