/*
 * Shows one section of stored messages as a swipeable list, with a text filter, an ad banner and a
 * live count in the action bar title. newInstance stores the section number in arguments, onAttach
 * reads it, and onActivityCreated finds the views, sets the title and blank text, loads the list
 * and wires the helper listeners. loadSms and filterSms both rebuild the shared smsList from
 * SmsDatabase, join each message's recipients and, for section 1, pick a status icon; filterSms
 * keeps only matches. onStart registers UpdateReceiver and reloads, and onStop discards pending
 * undo and unregisters it. Helper classes in the package read and change the package-private
 * fields directly.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.models.Sms;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;
import com.sybenix.sms_scheduler_trial.utils.ListPopupMode;
import com.sybenix.sms_scheduler_trial.utils.Logger;
import com.sybenix.sms_scheduler_trial.utils.SwipeDirection;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManageMessagesFragment extends Fragment 
{
	
	LinearLayout listLayout, blankLayout;
    private EnhancedListView listView;
    private AdView adView;
    private TextView blankHeading;
    EditText filterText;
    ImageView clearFilterButton;
    
	String title;
	/**
	 * Read from the arguments in onAttach. Values 0, 1 and 2 get their own title and blank
	 * heading, and only 1 gets computed status icons and the 100-row cap.
	 */
	int sectionNumber = 0;
	SmsDatabase database;
	/**
	 * Cleared and refilled in place, never reassigned, so the reference handed to SmsListAdapter
	 * and read by the listeners stays the fragment's current list.
	 */
	ArrayList<Sms> smsList = new ArrayList<Sms>();
    SmsListAdapter adapter;
    /**
     * Holds message and position pairs pushed by SwipeDismissCallback and popped by
     * UndoDeleteAction on undo or discard.
     */
    SmsHistoryStack messageActions = new SmsHistoryStack(this);
    
    /**
     * Registered in onStart and unregistered in onStop; while registered, it reloads the list when
     * the update action is broadcast.
     */
    private BroadcastReceiver updateReceiver = new UpdateReceiver(this);
    
    
    /**
     * This is the only path that sets the section number, because onAttach reads "section_number"
     * from these arguments; getArguments() is null for a fragment built without them.
     */
    public static ManageMessagesFragment newInstance(int sectionNumber) 
    {
        ManageMessagesFragment fragment = new ManageMessagesFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    
    
    /**
     * Rebuilds smsList from every row of the section in cursor order, then toggles the list and
     * blank layouts and writes the count into the title. It needs the views found in
     * onActivityCreated, and it opens the database here and closes it before touching the views.
     */
    final void loadSms()
    {
    	smsList.clear();
    	database.open();
    	
    	Cursor cursor = database.getSmsForSection(sectionNumber);
    	if(cursor.moveToFirst())
    	{
    		do
    		{
    			// Each message starts with empty numbers and display names, which are filled from
    			// its recipient rows below.
    			ArrayList recipients = new ArrayList();
    			Sms messageContent = new Sms(
    											cursor.getLong((cursor.getColumnIndex("_id"))),
    											cursor.getInt((cursor.getColumnIndex("mode"))),
    									 		cursor.getInt((cursor.getColumnIndex("type"))),
    			 								cursor.getInt((cursor.getColumnIndex("status"))),
    			 								"", "",
    			 								cursor.getString(cursor.getColumnIndex("message")),
    			 								cursor.getInt(cursor.getColumnIndex("msg_parts")),
    			 								cursor.getLong(cursor.getColumnIndex("time_millis")),
    			 								cursor.getString(cursor.getColumnIndex("date")),
    			 								recipients,
    											cursor.getInt(cursor.getColumnIndex("repeat_status")),
    											cursor.getString(cursor.getColumnIndex("repeat_string"))
    										);
    			
    			
    			// Recipients are read by the message's _id; an empty cursor leaves numbers and
    			// displayNames as the empty strings passed above.
    			Cursor recipientCursor = database.getRecipientsForSms(cursor.getLong((cursor.getColumnIndex("_id"))));
    			if(recipientCursor.moveToFirst())
    	    	{
    				do
    				{
    					Recipient recipient = new Recipient(
			    											recipientCursor.getLong((recipientCursor.getColumnIndex("recipient_id"))),
			    								 			recipientCursor.getInt(recipientCursor.getColumnIndex("recipient_type")),
			    								 			recipientCursor.getString(recipientCursor.getColumnIndex("display_name")),
			    								 			recipientCursor.getLong(recipientCursor.getColumnIndex("contact_id")),
			    											cursor.getLong((cursor.getColumnIndex("_id"))),
			    								 			recipientCursor.getInt(recipientCursor.getColumnIndex("sent")),
			    								 			recipientCursor.getInt(recipientCursor.getColumnIndex("deliver")),
			    								 			recipientCursor.getString(recipientCursor.getColumnIndex("number")),
			    								 			recipientCursor.getString(recipientCursor.getColumnIndex("label")),	
			    								 			recipientCursor.getInt(recipientCursor.getColumnIndex("operated"))
			    								 		);
    					
    					// The first recipient sets the field and later ones are appended after ",
    					// ". For example, numbers 111 then 222 give "111, 222". displayNames is
    					// built the same way below.
    					if(messageContent.numbers.length() == 0)
    					{
    						messageContent.numbers = recipientCursor.getString(recipientCursor.getColumnIndex("number"));
    					}
    					else
    					{
    						messageContent.numbers = messageContent.numbers + ", " + recipientCursor.getString(recipientCursor.getColumnIndex("number"));
    					}
    					
    					
    					if(messageContent.displayNames.length() == 0)
    					{
    						messageContent.displayNames = recipientCursor.getString(recipientCursor.getColumnIndex("display_name"));
    					}
    					else
    					{
    						messageContent.displayNames = messageContent.displayNames + ", " + recipientCursor.getString(recipientCursor.getColumnIndex("display_name"));
    					}
    					
    					messageContent.recipients.add(recipient);
    					
    				}while(recipientCursor.moveToNext());
	    	    }
    			// Closed once per message, since a new recipient cursor is opened for every
    			// message row.
    			recipientCursor.close();
    			    	    	    		
    			// Only section 1 gets a computed status icon; the other sections keep the
    			// statusIcon the Sms already has.
    			if(sectionNumber == 1)
	    		{
    				// In mode 0, each recipient's sent count, part count and delivery flag decide
    				// the icon. A recipient with no sent parts sets status_failed and stops the
    				// loop at once.
    				if(messageContent.mode == 0)
    				{	    			
			    		int aggregateStatus = 1;
			    		for(int i=0; i<messageContent.recipients.size(); i++)
			    		{
			    			int sentCount = database.getSentCount(messageContent.id, messageContent.recipients.get(i).recipientId);
			    			int partCount = database.getPartCount(messageContent.id, messageContent.recipients.get(i).recipientId);
			    			boolean isDelivered = database.isDelivered(messageContent.recipients.get(i).recipientId);
			    			
			    			if(sentCount == 0)
			    			{
			    				aggregateStatus = 1;
			    				messageContent.statusIcon = R.drawable.status_failed;
			    				break;
			    			}
			    			
			    			// Both checks run for each recipient and overwrite earlier results, so
			    			// the last recipient decides. For example, sent 2 of 2 followed by
			    			// sent 1 of 2 undelivered ends at 2, which gives status_sending. A
			    			// delivered recipient whose sent count differs from its part count
			    			// leaves the previous value.
			    			if(sentCount > 0 && !isDelivered)
			    			{
			    				aggregateStatus = 2;
			    			}
			    			
			    			if(sentCount == partCount)
			    			{
			    				aggregateStatus = 3;
			    			}
			    		}
			    		
			    		// A value of 1 sets nothing here, which leaves either status_failed from
			    		// the break or the icon the Sms already had.
			    		if(aggregateStatus == 3)
			    		{
			    			messageContent.statusIcon = R.drawable.status_sent;
			    		}
			    		else if(aggregateStatus == 2)
			    		{
			    			messageContent.statusIcon = R.drawable.status_sending;
			    		}
    				}
    				else
    				{
    					// In other modes, each recipient's status comes from getRecipientStatus.
    					// Statuses 6, 4 and 5 each set their drawable and stop at the first
    					// recipient that has one. Status 3 only marks success, which applies after
    					// the loop if no break happened. For example, statuses 3 then 5 end with
    					// status_call_snooze.
    					int aggregateStatus = 1;
			    		for(int i=0; i<messageContent.recipients.size(); i++)
			    		{
			    			int status = database.getRecipientStatus(messageContent.id, messageContent.recipients.get(i).recipientId);
			    			
			    			if(status == 6)
			    			{
			    				aggregateStatus = 1;
			    				messageContent.statusIcon = R.drawable.status_scheduled_call;
			    				break;
			    			}
			    			
			    			if(status == 4)
			    			{
			    				aggregateStatus = 2;
			    				messageContent.statusIcon = R.drawable.status_call_dismiss;
			    				break;
			    			}
			    			
			    			if(status == 5)
			    			{
			    				aggregateStatus = 3;
			    				messageContent.statusIcon = R.drawable.status_call_snooze;
			    				break;
			    			}
			    			
			    			if(status == 3)
			    			{
			    				aggregateStatus = 4;
			    			}
			    		}
			    		
			    		// Reached only when no break happened and the last recipient to set a
			    		// value had status 3. For example, statuses 3 then 2 give
			    		// status_call_success.
			    		if(aggregateStatus == 4)
			    		{
			    			messageContent.statusIcon = R.drawable.status_call_success;
			    		}
    				}
	    		}
	    		
    			/* Adding to list */
    			smsList.add(messageContent);
    			
    			// Section 1 stops reading after 100 messages, so at most 100 are listed; the other
    			// sections list every row.
    			if(sectionNumber == 1 && smsList.size() == 100)
    			{
    				Logger.log("ACME.............ManageMessages............loadData....SMS_STATUS_SENT.........MAX_SENT_SIZE");
    				break;
    			}
    		}while(cursor.moveToNext());
	    }
    	cursor.close();
    	database.close();
    	
    	// An empty result hides the list and shows the blank layout with the section's heading.
    	if(smsList.size() == 0)
    	{
    		listLayout.setVisibility(View.GONE);
    		blankLayout.setVisibility(View.VISIBLE);
    	}
    	
    	else
    	{
    		listLayout.setVisibility(View.VISIBLE);
    		blankLayout.setVisibility(View.GONE);
    	}
    	
    	// The title is the section title followed by the count, so three messages give title + "
    	// (3)".
    	getActivity().getActionBar().setTitle(title + " (" + smsList.size() + ")");
    	
    }
    
    
    /**
     * Static entry point that lets helper classes in the package run the private filterSms on a
     * given fragment.
     */
    static void applyFilter(ManageMessagesFragment fragment, String searchQuery)
    {
    	fragment.filterSms(searchQuery);
    }
    
    
    /**
     * Walks the database and sets status icons the same way as loadSms, but keeps a message only
     * if the query occurs, ignoring case, in its joined display names or, failing that, its joined
     * numbers. An empty query matches every message. Unlike loadSms, it leaves the list and blank
     * layouts as they are.
     */
    private void filterSms(String searchQuery)
    {
    	// The query is matched as plain text, not as a regular expression
    	Pattern searchPattern = Pattern.compile(Pattern.quote(searchQuery), Pattern.CASE_INSENSITIVE);
    	
    	smsList.clear();
    	database.open();
    	
    	Cursor cursor = database.getSmsForSection(sectionNumber);
    	if(cursor.moveToFirst())
    	{
    		do
    		{
    			ArrayList recipients = new ArrayList();
    			Sms messageContent = new Sms(
    											cursor.getLong((cursor.getColumnIndex("_id"))),
    											cursor.getInt((cursor.getColumnIndex("mode"))),
    									 		cursor.getInt((cursor.getColumnIndex("type"))),
    			 								cursor.getInt((cursor.getColumnIndex("status"))),
    			 								"", "",
    			 								cursor.getString(cursor.getColumnIndex("message")),
    			 								cursor.getInt(cursor.getColumnIndex("msg_parts")),
    			 								cursor.getLong(cursor.getColumnIndex("time_millis")),
    			 								cursor.getString(cursor.getColumnIndex("date")),
    			 								recipients,
    											cursor.getInt(cursor.getColumnIndex("repeat_status")),
    											cursor.getString(cursor.getColumnIndex("repeat_string"))
    										);
    			
    			
    			Cursor recipientCursor = database.getRecipientsForSms(cursor.getLong((cursor.getColumnIndex("_id"))));
    			if(recipientCursor.moveToFirst())
    	    	{
    				do
    				{
    					Recipient recipient = new Recipient(
			    											recipientCursor.getLong((recipientCursor.getColumnIndex("recipient_id"))),
			    								 			recipientCursor.getInt(recipientCursor.getColumnIndex("recipient_type")),
			    								 			recipientCursor.getString(recipientCursor.getColumnIndex("display_name")),
			    								 			recipientCursor.getLong(recipientCursor.getColumnIndex("contact_id")),
			    											cursor.getLong((cursor.getColumnIndex("_id"))),
			    								 			recipientCursor.getInt(recipientCursor.getColumnIndex("sent")),
			    								 			recipientCursor.getInt(recipientCursor.getColumnIndex("deliver")),
			    								 			recipientCursor.getString(recipientCursor.getColumnIndex("number")),
			    								 			recipientCursor.getString(recipientCursor.getColumnIndex("label")),
			    								 			recipientCursor.getInt(recipientCursor.getColumnIndex("operated"))
			    								 		);
    					
    					if(messageContent.numbers.length() == 0)
    					{
    						messageContent.numbers = recipientCursor.getString(recipientCursor.getColumnIndex("number"));
    					}
    					else
    					{
    						messageContent.numbers = messageContent.numbers + ", " + recipientCursor.getString(recipientCursor.getColumnIndex("number"));
    					}
    					
    					
    					if(messageContent.displayNames.length() == 0)
    					{
    						messageContent.displayNames = recipientCursor.getString(recipientCursor.getColumnIndex("display_name"));
    					}
    					else
    					{
    						messageContent.displayNames = messageContent.displayNames + ", " + recipientCursor.getString(recipientCursor.getColumnIndex("display_name"));
    					}
    					
    					messageContent.recipients.add(recipient);
    					
    				}while(recipientCursor.moveToNext());
	    	    }
    			recipientCursor.close();
    			
    			
    			if(sectionNumber == 1)
	    		{
    				if(messageContent.mode == 0)
    				{
    					int aggregateStatus = 1;
			    		for(int i=0; i<messageContent.recipients.size(); i++)
			    		{
			    			int sentCount = database.getSentCount(messageContent.id, messageContent.recipients.get(i).recipientId);
			    			int partCount = database.getPartCount(messageContent.id, messageContent.recipients.get(i).recipientId);
			    			boolean isDelivered = database.isDelivered(messageContent.recipients.get(i).recipientId);
			    			
			    			if(sentCount == 0)
			    			{
			    				aggregateStatus = 1;
			    				messageContent.statusIcon = R.drawable.status_failed;
			    				break;
			    			}
			    			
			    			if(sentCount > 0 && !isDelivered)
			    			{
			    				aggregateStatus = 2;
			    			}
			    			
			    			if(sentCount == partCount)
			    			{
			    				aggregateStatus = 3;
			    			}
			    		}
			    		
			    		if(aggregateStatus == 3)
			    		{
			    			messageContent.statusIcon = R.drawable.status_sent;
			    		}
			    		else if(aggregateStatus == 2)
			    		{
			    			messageContent.statusIcon = R.drawable.status_sending;
			    		}
    				}
    				
    				else
    				{
    					int aggregateStatus = 1;
	    		
			    		for(int i=0; i<messageContent.recipients.size(); i++)
			    		{
			    			int status = database.getRecipientStatus(messageContent.id, messageContent.recipients.get(i).recipientId);
			    			
			    			if(status == 6)
			    			{
			    				aggregateStatus = 1;
			    				messageContent.statusIcon = R.drawable.status_scheduled_call;
			    				break;
			    			}
			    			
			    			if(status == 4)
			    			{
			    				aggregateStatus = 2;
			    				messageContent.statusIcon = R.drawable.status_call_dismiss;
			    				break;
			    			}
			    			
			    			if(status == 5)
			    			{
			    				aggregateStatus = 3;
			    				messageContent.statusIcon = R.drawable.status_call_snooze;
			    				break;
			    			}
			    			
			    			if(status == 3)
			    			{
			    				aggregateStatus = 4;
			    			}
			    		}
			    		
			    		if(aggregateStatus == 4)
			    		{
			    			messageContent.statusIcon = R.drawable.status_call_success;
			    		}
    				}
	    		}
    			
    			// Names are checked first and numbers only if the names miss, so a message that
    			// matches both is added once. For example, the query "ann" matches "Ann, Bob".
    			Matcher matcher = searchPattern.matcher(messageContent.displayNames);
    			if(matcher.find())
    			{
    				smsList.add(messageContent);
    			}
    			else
    			{
    				matcher = searchPattern.matcher(messageContent.numbers);
    				if(matcher.find())
    				{
    					smsList.add(messageContent);
    				}
    			}
    			
    			// The cap counts kept matches, so section 1 shows at most 100 filtered messages.
    			if(sectionNumber == 1 && smsList.size() == 100)
    			{
    				Logger.log("ACME.............ManageMessages............findData....SMS_STATUS_SENT.........MAX_SENT_SIZE");
    				break;
    			}
    		}while(cursor.moveToNext());
    	}
    	cursor.close();
    	database.close();
    	
    	// The count in the title reflects only the matching messages.
    	getActivity().getActionBar().setTitle(title + " (" + smsList.size() + ")");
    }
    
    
    
    /**
     * Views are looked up through the activity, so the layout from onCreateView must already be
     * attached. loadSms needs those views, and it runs before the adapter is built around smsList.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
    	super.onActivityCreated(savedInstanceState);   
    	
    	ActionBar actionBar = getActivity().getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        
        setHasOptionsMenu(true);
        
        listView = (EnhancedListView) getActivity().findViewById(R.id.manage_messages_list);
        listLayout = (LinearLayout) getActivity().findViewById(R.id.manage_messages_list_layout);
        blankLayout = (LinearLayout) getActivity().findViewById(R.id.manage_messages_blank_layout);
        blankHeading = (TextView) getActivity().findViewById(R.id.manage_messages_blank_text_heading);
        
        filterText = (EditText) getActivity().findViewById(R.id.manage_messages_filter_text);
        clearFilterButton = (ImageView) getActivity().findViewById(R.id.manage_messages_clear_filter_button);
        
        // The ad request is sent here; pause, resume and destroy are forwarded in the matching
        // lifecycle methods.
        adView = (AdView) getActivity().findViewById(R.id.adView_msg);
  		adView.setVisibility(View.VISIBLE);
  		adView.loadAd(new AdRequest.Builder().build());
        
        // One SmsDatabase per fragment, opened and closed around each read and each delete.
        database = new SmsDatabase(getActivity());
        
        // A section number outside 0 to 2 leaves title null and the blank heading unchanged.
        switch(sectionNumber)
        {
        	case 0:
        		title = getString(R.string.title_scheduled);
        		blankHeading.setText(getString(R.string.scheduled_blank_text_heading));
        		break;
         	case 1:
        		title = getString(R.string.title_sent);
        		blankHeading.setText(getString(R.string.sent_blank_text_heading));
        		break;
         	case 2:
        		title = getString(R.string.title_draft);
        		blankHeading.setText(getString(R.string.draft_blank_text_heading));
        		break;
        }
        
        
        loadSms();
        adapter = new SmsListAdapter(this, smsList, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new SmsItemClickListener(this));
        
        // A swipe removes a row through SwipeDismissCallback, which returns an UndoDeleteAction,
        // and AlwaysDismissCallback lets every row be dismissed.
        listView.setDismissCallback(new SwipeDismissCallback(this));
        
        listView.setPopupMode(ListPopupMode.MULTILEVEL_POPUP);
        
        listView.setRequireTouchBeforeDismiss(false);
        listView.enableSwipeToDismiss();
        
        listView.setSwipeDirection(SwipeDirection.BOTH);
        
        listView.setCanDismissCallback(new AlwaysDismissCallback(this));
        
        // Typing in the filter box and tapping the clear button are handled by helper classes that
        // hold this fragment.
        filterText.addTextChangedListener(new FilterTextWatcher(this));
        clearFilterButton.setOnClickListener(new ClearSearchClickListener(this));
    }
    
    
	/**
	 * Runs before onCreate and onActivityCreated, so sectionNumber is set before anything reads
	 * it.
	 */
	@Override
    public void onAttach(Activity activity) 
    {
        super.onAttach(activity);
        sectionNumber = getArguments().getInt("section_number");
    }
    
    
    @Override
	public void onCreate(Bundle savedInstanceState) 
    {
		super.onCreate(savedInstanceState);
		Logger.log("ACME.....ManageMessages..onCreate...mSectionNumber=" + sectionNumber);
	}   
    
    
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
		// Refreshes the count in the title only when the menu already has items.
		if(menu.size() != 0)
		{
			getActivity().getActionBar().setTitle(title + " (" + smsList.size() + ")");
		}
    	super.onCreateOptionsMenu(menu, inflater);
    }

    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
      View rootView = inflater.inflate(R.layout.fragment_manage_messages, container, false);
      return rootView;
    }
    
    
    @Override
    public void onDestroy () {
      // adView is null until onActivityCreated runs, which is why the three ad lifecycle methods
      // check it first.
      if (adView != null) {
          adView.destroy();
      }
      super.onDestroy();
    }
    
    
    @Override
    public void onPause () {
      if ( adView != null ) {
          adView.pause();
      }
      super.onPause();
    }
    
    
    @Override
    public void onResume () {
      super.onResume();
      if ( adView != null ) {
          adView.resume();
      }
    }
    
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        // This registration is balanced by unregisterReceiver in onStop. Because onStart runs
        // after onActivityCreated, the list is loaded twice on first show.
        IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction(getResources().getString(R.string.update_action));
		getActivity().registerReceiver(updateReceiver, updateFilter);
			
         /* update the list of scheduled messages, filtered by the query still in the box */
        if(filterText.getText().toString().trim().length() == 0)
        	loadSms();
        else
        	filterSms(filterText.getText().toString().trim());
        // Both paths refill smsList in place, so one notify refreshes the list view.
        adapter.notifyDataSetChanged();
	}
    
    
    @Override
    public void onStop()
    {
    	super.onStop();
    	listView.discardUndo();
    	// Must pair with the registerReceiver in onStart, because unregistering a receiver that is
    	// not registered throws.
    	getActivity().unregisterReceiver(updateReceiver);
    }
}
