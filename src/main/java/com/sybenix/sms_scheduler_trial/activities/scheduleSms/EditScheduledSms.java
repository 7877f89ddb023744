package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.ActionBar;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.models.Sms;
import com.sybenix.sms_scheduler_trial.utils.Logger;
import com.sybenix.sms_scheduler_trial.utils.MapSerializer;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The Activity that handles editing and re-scheduling for scheduled Sms
 * entries. It extends the ScheduleSmsActivity class.
 */

public class EditScheduledSms extends ScheduleSmsActivity
{	
	//Scheduled Sms when editing
	Sms scheduledSms;
	
	//Current repeat settings when editing
	private String repeatPattern;
	private int originalRepeatMode;
	//Boolean to determine if the Sms was in active (scheduled) mode
	private boolean isScheduledActive = false;
	
	private boolean isReschedule = false;
	
	//Original Scheduled time value holder
	private Date originalTime;
	//A buffer to hold the Recipients being edited
	public static ArrayList recipientBuffer= new ArrayList();

	/**
	 * Updates the Recipients after changes by the user, matching them
	 * against the current groups
	 */
	private void mergeRecipients()
	{
		boolean isMatchFound_group;
		
		// With no recipients the method returns early, and the buffer keeps whatever an earlier
		// pass left in it.
		if(recipients.size()==0)
		{
			Logger.log("ACME....####$$%%%^^&&&@@!!!....returning as Recipients.size()==0");
			return;
		}

		// The recipients are moved into the shared static buffer and the list is emptied, so the
		// loop below rebuilds recipients from the buffer in the same order.
		recipientBuffer.clear();
		for(Recipient recipient : recipients)
		{
			//Adding all the contacts into the buffer
			recipientBuffer.add(recipient);
		}
		recipients.clear();
		
		for(int itemCount =0; itemCount<recipientBuffer.size() ;itemCount++)
		{
			// A contactId other than -1 holds a group id. In this branch the flag starts
			// true and is cleared only when the contact is still found in that group, so true
			// means "no longer a member".
			isMatchFound_group = true;
			
			//If we have group-related data
			if (((Recipient) recipientBuffer.get(itemCount)).contactId != -1)
			{				
				for (int listCount = 0;listCount < SmsSchedulerApplicationTrial.contacts.size();listCount++) 
				{
					if (SmsSchedulerApplicationTrial.contacts.get(listCount).id != ((Recipient) recipientBuffer.get(itemCount)).contactId) 
					{
						continue;
					}
					for (int listCount_member = 0;listCount_member < SmsSchedulerApplicationTrial.contacts.get(listCount).numbers.size();listCount_member++)
					{
						if (SmsSchedulerApplicationTrial.contacts.get(listCount).numbers.get(listCount_member).number.equals(((Recipient) recipientBuffer.get(itemCount)).number)) 
						{
							isMatchFound_group = false; // if the contact is
																// still a member
																// of its group
							break;
						}

					}
										
					// Only the first group whose id equals contactId is searched; if no
					// group has that id, the flag stays true and the contact becomes an individual
					// entry.
					break;

				}
				// The contact becomes a type-1 individual entry built from its number, with -1 added
				// to both id lists so they stay the same length.
				if (isMatchFound_group) 
				{
					// if that contact doesn't belong to its group anymore
					// then it needs to be added to recipients list as an individual contact
					Recipient t = new Recipient(-1,1,((Recipient) recipientBuffer.get(itemCount)).number, -1,-1,0,0,((Recipient) recipientBuffer.get(itemCount)).number,"");
					t.groupIds.add((long) -1);
					t.groupTypes.add(-1);
					recipients.add(t);
					continue;
				}
				
				// if that contact still belongs to its group
				recipients.add((Recipient) recipientBuffer.get(itemCount));
		
			}
			else if(((Recipient) recipientBuffer.get(itemCount)).contactId == -1)
			{
				// it is an individual contact. So check if that is contained in any of the groups
				isMatchFound_group = false;
				// Individual recipients are matched by displayName against member numbers; i keeps the
				// index of the first group that matches.
				int i = 0;
				for (int listCount = 0;listCount < SmsSchedulerApplicationTrial.contacts.size();listCount++) 
				{
					for (int listCount_member = 0;listCount_member < SmsSchedulerApplicationTrial.contacts.get(listCount).numbers.size();listCount_member++)
					{
						if (SmsSchedulerApplicationTrial.contacts.get(listCount).numbers.get(listCount_member).number.equals(((Recipient) recipientBuffer.get(itemCount)).displayName)) 
						{
							isMatchFound_group = true;
							i = listCount;
							break;
						}
					}
					if (isMatchFound_group)
						break;
				}
				if (isMatchFound_group) 
				{
					// if that contact belongs to a group
					Recipient t = new Recipient(-1,2,SmsSchedulerApplicationTrial.contacts.get(i).name,SmsSchedulerApplicationTrial.contacts.get(i).id,-1,0,0,((Recipient) recipientBuffer
							.get(itemCount)).displayName,((Recipient) recipientBuffer.get(itemCount)).label);
					t.groupIds.add((long) -1);
					t.groupTypes.add(-1);
					recipients.add(t);
					continue;
				}
				// if that contact is an individual contact
				recipients.add((Recipient) recipientBuffer.get(itemCount));

			}

		}

		refreshRecipients();

	}

	@Override
	public void onBackPressed()
	{
		checkChangesAndExit();
	}

	/**
	 * Called when the activity is starting.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		
		Logger.log("ACME ....EditScheduledSms....onCreate");
		
		activityMode = editMode;

		//Getting the passed-in scheduled Sms object
		scheduledSms = (Sms) getIntent().getParcelableExtra("SMS DATA");
		isReschedule = getIntent().getBooleanExtra("IS RESCHEDULE", false);
		
		//Updating the Edittext with the Message to be editted
		messageField.setText(formatMessage(this,scheduledSms.message));
		//Keeping the original Message for later comparison
		originalMessage = scheduledSms.message;

		//Getting the scheduled time of the Sms to be editted
		scheduledDate = new Date(scheduledSms.timeMillis);
		// This is a separate Date from scheduledDate, which the user edits and rescheduling
		// replaces, so the stored time stays available for comparison.
		originalTime = new Date(scheduledSms.timeMillis);
		editedSmsId = scheduledSms.id;
		repeatMode = scheduledSms.repeatMode;

		//If it is a repeated Sms
		if(repeatMode>0)
		{
			//Updating the Repeat settings 
			repeatPattern = scheduledSms.repeatString;
			MapSerializer serializer = new MapSerializer();
			repeatSettings = serializer.deserialize(repeatPattern);
		}
		// Captured after repeatMode is loaded, so only later changes count. repeatSettings is only
		// deserialized when repeatMode is above 0.
		originalRepeatMode = repeatMode;
		recipients.clear();
		originalRecipients.clear();

		//Getting the Recipients
		recipients = scheduledSms.recipients;
		for(Recipient r: recipients)
			originalRecipients.add(r);
		
		database.open();
		isScheduledActive = database.isSmsActive(editedSmsId);
		database.close();
		//Setting the title of the activity
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		if (isReschedule)
		{
			activityMode =  rescheduleMode;
			if(mode==0)
				actionBar.setTitle(getString(R.string.reschedule_sms));
			else
				actionBar.setTitle(getString(R.string.reschedule_sms_call));
			// Rescheduling starts from the current time instead of the stored one, so
			// checkChangesAndExit will normally see a time change.
			scheduledDate = new Date(System.currentTimeMillis());
		}
		else
		{
			if(mode==0)
				actionBar.setTitle(getString(R.string.edit_sms));
			else
				actionBar.setTitle(getString(R.string.edit_sms_call));
		}

		
		initViews();
				
		//Checking if no contact associated with original Sms
		if(recipients.size()==1 && recipients.get(0).displayName.equals(" "))
		{
			// A single recipient whose displayName is " " stands for "no recipients"; it is removed
			// only after initViews has run.
			recipientField.setHint(getString(R.string.enter_recipients));
			placeholderView.setVisibility(View.GONE);
			//Remove the placeholder contact from membership list
			recipients.remove(0);
		}
		else
		{
			//Getting the Recipients in a presentable format
			if(mode==0)
				recipientField.setHint(getString(R.string.show_recipients));
			else
				recipientField.setHint(getString(R.string.show_recipients_call));
			placeholderView.setVisibility(View.VISIBLE);

		}


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// app icon in action bar clicked

			checkChangesAndExit();
			return true;

		case R.id.schedule_sms_action_cancel:
			checkChangesAndExit();
			return true;

		case R.id.schedule_sms_action_done:
			
			trySave();

			return true;

		default:

			return super.onOptionsItemSelected(item);

		}

	}
	
	protected void trySave()
	{
		database.open();
		// An Sms that is already being sent cannot be edited; rescheduling skips this check. The
		// database is closed on both paths.
		if(database.isSmsBeingSent(editedSmsId) && !isReschedule)
		{
			database.close();
			Toast.makeText(this, getString(R.string.Cannot_edit_now),
					Toast.LENGTH_SHORT).show();
			finish();
		}
		else
		{	
			database.close();
			saveSchedule();
		}

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// This runs on every start, so recipients are matched again against the current groups
		// after the user returns from another screen.
		mergeRecipients();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	/**
	 * Compares the original values with current values to check for any changes
	 * made before cancelling the changes when the Cancel button is pressed
	 */
	public void checkChangesAndExit()
	{
		boolean isChanged = false;
		
		// For an active Sms, an original list holding only the " " placeholder and an empty
		// current list count as unchanged, because onCreate removed that placeholder.
		if(isScheduledActive)
		{
			//If there were no recipients originally and none were added
			if(originalRecipients.size()==1 && ((Recipient) originalRecipients.get(0)).displayName.equals(" ") && recipients.size()==0)
			{
				isChanged = false;
			}
			//If the recipients are added for the first time 
			else if(originalRecipients.size()==1 && ((Recipient) originalRecipients.get(0)).displayName.equals(" ") && recipients.size()>0)
			{
				Logger.log("ACME..........isChanged..true.... Recipient added for the first time");
				isChanged = true;
			}
			else if(originalRecipients.size()!=recipients.size())
			{
				Logger.log("ACME..........isChanged..true....originalRecipients="+originalRecipients.size()+"....Recipients="+recipients.size());
				isChanged = true;
			}
			else if(originalRecipients.size() == recipients.size())
			{
				// Equal-sized lists are compared by number position by position, so a reordering
				// also counts as a change.
				loop:for(int i = 0; i<recipients.size(); i++)
				{
					//comparing names
					if(!recipients.get(i).number.equals(((Recipient) originalRecipients.get(i)).number))
					{
						Logger.log("ACME..........isChanged..true....  Recipient modified");
						isChanged = true;
						break loop;
					}

				}

			}

		}
		else 
		{
			//If the number of Recipients are different then it's obviously a change
			if(originalRecipients.size()!=recipients.size())
				isChanged = true;
			//If the number of contacts are same, then must check if they correspond to the same name
			else if(originalRecipients.size() == recipients.size())
			{
				loop:for(int i = 0; i<recipients.size(); i++)
				{
					//comparing names
					if(!recipients.get(i).number.equals(((Recipient) originalRecipients.get(i)).number))
					{
						isChanged = true;
						break loop;
					}

				}

			}

		}

		//Comparing the Message and the time 
		GregorianCalendar newTime = new GregorianCalendar(scheduledDate.getYear()+1900, scheduledDate.getMonth(),scheduledDate.getDate(),scheduledDate.getHours(),scheduledDate.getMinutes());
		// Both times are rebuilt from year down to minute, so seconds and milliseconds are dropped
		// and only a minute-level difference counts; 10:30:15 and 10:30:50 compare equal.
		GregorianCalendar originalCalendar = new GregorianCalendar(originalTime.getYear()+1900, originalTime.getMonth(),originalTime.getDate(),originalTime.getHours(),originalTime.getMinutes());
		
		//Checking message text
		if(!messageField.getText().toString().equals(originalMessage))
		{
			Logger.log("ACME..........isChanged..true....  messageText modified");
			isChanged = true;
		}
		//Checking time
		else if(newTime.getTimeInMillis()-originalCalendar.getTimeInMillis()!=0)
		{
			Logger.log("ACME..........isChanged..true....  Time modified");
			isChanged = true;
		}
		//Checking repeat settings
		else if(this.originalRepeatMode!=repeatMode)
		{
			// Only repeatMode is compared here, not the contents of repeatSettings.
			Logger.log("ACME..........isChanged..true....  RepeatMode modified");
			isChanged = true;
		}

		//If there's no change then finish the activity otherwise display the confirmation dialog
		if(!isChanged)
		{
			finish();
		}
		else
		{
			final Dialog discardDialog = new Dialog(this,R.style.DialogAppSmsTheme);
			discardDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			discardDialog.setContentView(R.layout.confirmation_dialog);
			// The dialog cannot be cancelled, so the user must choose yes or no.
			discardDialog.setCancelable(false);

			TextView dialogText =(TextView) discardDialog.findViewById(R.id.confirmation_dialog_text);
			Button yesButton = (Button) discardDialog.findViewById(R.id.confirmation_dialog_yes_button);
			Button noButton = (Button) discardDialog.findViewById(R.id.confirmation_dialog_no_button);

			dialogText.setText(getString(R.string.change_discarded));

			yesButton.setOnClickListener(new DismissAndFinishListener(this,discardDialog));
			noButton.setOnClickListener(new DismissAndFocusListener(this,discardDialog));

			discardDialog.show();

		}

	}

}
