/*
 * Rebuilds the shared in-memory contact list in SmsSchedulerApplicationTrial.contacts and creates
 * birthday SMS and call entries with wake-up alarms, all on an AsyncTask background thread. The
 * constructor's taskType decides the work: runTask dispatches it, onPreExecute shows a wait dialog
 * for types 1 to 3, and handleResult either cancels that dialog or, for types 0 and 4, sends a
 * dialog-control broadcast. scheduleBirthdays matches platform birthday events against the contact
 * list, so it finds nothing unless a load has filled that list first. Every database step opens
 * and closes the shared dbHelper around its own calls.
 */
package com.sybenix.sms_scheduler_trial.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.telephony.SmsManager;
import android.view.Window;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;
import com.sybenix.sms_scheduler_trial.receivers.SMSHandleReceiver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Random;

public class BirthdayScheduleTask extends AsyncTask<Void, Void, Void>
{
	/**
	 * Set by scheduleBirthdays from the BIRTHDAY_MESSAGE preference, or the default string
	 * resource when that is empty; scheduleBirthdayAlarm reads it for the MESSAGE extra, so it
	 * must be set before any alarm is scheduled.
	 */
	private String birthdayMessage;
	/**
	 * Created only in onPreExecute for task types 1, 2 and 3; it stays null for the other types,
	 * which is why handleResult checks it.
	 */
	private Dialog waitDialog=null;
	/**
	 * Builds the display string stored with each entry: weekday, 12-hour time with AM/PM, then
	 * day, month abbreviation and year.
	 */
	private SimpleDateFormat dateFormat=new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy");
	private SmsDatabase dbHelper;
	private Context context;
	/**
	 * Chooses the work in runTask, onPreExecute and handleResult; scheduleBirthdays also uses it
	 * to limit itself to SMS only (2) or calls only (3).
	 */
	private int taskType;
	
	//TaskType=4 for initial load
	//TaskType=0 for contact sync followed by birthday scheduling
	//TaskType=1 for manual import, shows a wait dialog
	//TaskType=2 for scheduling birthdays
	//TaskType=3 for scheduling birthday calls
	
	public BirthdayScheduleTask(Context c,int taskType)
	{
		// The context is needed for SmsDatabase, every content query and the preferences, so a
		// null one is rejected at once.
		if (c==null)
		{
			throw new RuntimeException("context may not be null");
		}
		this.dbHelper= new SmsDatabase(c);
		this.context=c;
		this.taskType=taskType;
	}

	/**
	 * Loads the visible contact groups, calls resetContacts, rebuilds the shared list from the app
	 * database, attaches group ids, sets the load flags, and then redoes birthday scheduling
	 * according to the preferences.
	 */
	@SuppressLint("NewApi")
	private void syncContacts()
	{
	//================START OF GROUP LOADING FOLLOWED BY CONTACTS LOADING======================================
		String[] projection = new String[] { Groups._ID, Groups.TITLE,Groups.SUMMARY_WITH_PHONES};	  
		ContentResolver cr=context.getContentResolver();
		// Only groups that are visible and hold at least one contact with a phone are returned,
		// sorted by title without regard to case.
		Cursor groupsCursor = cr.query(Groups.CONTENT_SUMMARY_URI,
		projection, "((" + Groups.GROUP_VISIBLE + " = 1) AND (" + Groups.SUMMARY_WITH_PHONES + "!= 0))",null, 
		Groups.TITLE + " COLLATE NOCASE");
		 
		ArrayList<Long> groupIdsTempList=new ArrayList<Long>();
		ArrayList<String> groupsTempList=new ArrayList<String>();
	    while (groupsCursor.moveToNext()) 
	    {
	    	// Groups that share a title are reduced to the first one returned, so the members of a
	    	// later group with the same title get no group id.
	    	if(!groupsTempList.contains(groupsCursor.getString(groupsCursor.getColumnIndex(Groups.TITLE))))
	    	{
	    		groupsTempList.add(groupsCursor.getString(groupsCursor.getColumnIndex(Groups.TITLE)));
	    		groupIdsTempList.add(groupsCursor.getLong(groupsCursor.getColumnIndex(Groups._ID)));
	    	}
	     }
		groupsCursor.close();
		
		dbHelper.open();
		dbHelper.resetContacts();
		dbHelper.close();
		
	    SmsSchedulerApplicationTrial.contacts.clear();
	    dbHelper.open();
	    Cursor cUtil=dbHelper.queryContacts();
	    if(cUtil.moveToFirst())
	    {
	    	do
	    	{
	    		// ph_contact_id is the key used to merge this row into an existing entry or to
	    		// start a new one.
	    		long _id=cUtil.getInt(cUtil.getColumnIndex("ph_contact_id"));
	    		ContactEntry tempContact=new ContactEntry(_id,cUtil.getString(cUtil.getColumnIndex("ph_contact_number")),cUtil.getString(cUtil.getColumnIndex("ph_contact_type")));
				tempContact.secondNumber=cUtil.getString(cUtil.getColumnIndex("ph_contact_number2"));
	    		boolean nameMatchFound=false;
		    	// Rows that share a contact id are merged into one SelectableItem, each row adding
		    	// one number to numbers.
		    	for(int j=0;j<SmsSchedulerApplicationTrial.contacts.size();j++)
		    	{
		    		if(_id==SmsSchedulerApplicationTrial.contacts.get(j).id)
		    		{
		    			SmsSchedulerApplicationTrial.contacts.get(j).numbers.add(tempContact);
		    			nameMatchFound=true;
		    			break;
		    		}
		    	}
		    	if(!nameMatchFound)
		    	{
		    		SelectableItem contact=new SelectableItem();
		    		contact.id=_id;
		    		contact.name=cUtil.getString(cUtil.getColumnIndex("ph_contact_name"));
		    		contact.numbers.add(tempContact);
		    		// Starred contacts start out selected.
		    		if(cUtil.getInt(cUtil.getColumnIndex("ph_contact_starred"))!=0)
		    		  contact.selected=true;
		    		SmsSchedulerApplicationTrial.contacts.add(contact);
		    	}
	    	}while(cUtil.moveToNext());
	    }
	    cUtil.close();
	    dbHelper.close();
		
	    // For each kept group, reads the contact ids of its members from the Data table and adds
	    // the group id to the matching entry; a member not in the list is skipped. Each member
	    // costs a linear scan of the list.
	    for (int groupNumber=0;groupNumber<groupIdsTempList.size();groupNumber++)
		{
			String selection = String.format("%s = ?", GroupMembership.GROUP_ROW_ID);
			String[] arguments = { (Long.toString(groupIdsTempList.get(groupNumber)))};
			String[] memberProjection = new String[] {GroupMembership.CONTACT_ID }; 
			 
			Cursor groupMemberCursor=cr.query(Data.CONTENT_URI, memberProjection, selection, arguments, null);
			while(groupMemberCursor.moveToNext())
			{
				for(int p=0;p<SmsSchedulerApplicationTrial.contacts.size();p++)
				  {
					if(groupMemberCursor.getLong(0)==SmsSchedulerApplicationTrial.contacts.get(p).id)
					  {
						SmsSchedulerApplicationTrial.contacts.get(p).groupIds.add(groupIdsTempList.get(groupNumber));
						break;
					  }
				  }
			 }
			groupMemberCursor.close();
		}
//===================END OF GROUP LOADING FOLLOWED BY CONTACTS LOADING======================================		
		
		SharedPreferences prefs=context.getSharedPreferences(Home.prefsName,Home.MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		editor.putString("loadNativeGroups", "1");
		editor.putString("loadManageGroups", "1");
		editor.putString("loadPrivateGroups","1");
		editor.putString("loadRecentContacts","1");
		editor.commit();
		
		// Both options count as on when the preference has never been saved.
		boolean ifSendBirthdaySms=prefs.getBoolean("SEND_BIRTHDAY_MESSAGE", true);
		boolean ifCallOnBirthday=prefs.getBoolean("CALL_ON_BIRTHDAY", true);
		
		// Each kind is cancelled exactly once either way: enabled kinds here, before being
		// recreated by scheduleBirthdays, and disabled kinds in the two blocks below. So after a
		// sync only the enabled kinds have entries.
		if(ifSendBirthdaySms||ifCallOnBirthday)
		{
			resetBirthdayTasks(ifSendBirthdaySms, ifCallOnBirthday);
			scheduleBirthdays();
		}
		
		if(!ifSendBirthdaySms)
		{
			dbHelper.open();
			dbHelper.cancelBirthdaySms(context);
			dbHelper.close();
		}
		if(!ifCallOnBirthday)
		{
			dbHelper.open();
			dbHelper.cancelBirthdayCalls(context);
			dbHelper.close();
		}
	}
	
	/**
	 * Keeps a single pending alarm. It cancels the one recorded by getCurrentAlarm, then builds a
	 * new broadcast carrying the entry id, its recipient ids and the message, records it with
	 * saveAlarm and sets it as an RTC_WAKEUP alarm.
	 */
	private void scheduleBirthdayAlarm(long smsId,long dateInMilis)
	{
		Cursor alarm=dbHelper.getCurrentAlarm();
		Intent i = new Intent(context,SMSHandleReceiver.class);
		i.setAction("com.smsschedulerexpl.android.private_sms_action");
		// A stored time above zero means an alarm was saved earlier; its request code, pi_number,
		// is used to rebuild a matching PendingIntent so that it can be cancelled.
		if(alarm.moveToFirst()&&alarm.getLong(alarm.getColumnIndex("time"))>0)
		{
			i.putExtra("ID",-1);
			i.putExtra("NUMBER", " ");
			i.putExtra("MESSAGE", " ");
			// PendingIntent matching looks at the action, component and request code and ignores
			// extras, so the placeholder extras do not stop the match.
			PendingIntent piTemp=PendingIntent.getBroadcast(context, (int)alarm.getLong(alarm.getColumnIndex("pi_number")),i,PendingIntent.FLAG_CANCEL_CURRENT);
			piTemp.cancel();
		}
		alarm.close();
		
		i.putExtra("SMS_ID",smsId);
		ArrayList<Long> tempRecipientIds=dbHelper.getRecipientIds(smsId);
		long[] recipientIds=new long[tempRecipientIds.size()];
		for(int j=0;recipientIds!=null&&j<tempRecipientIds.size();j++)
		{
			recipientIds[j]=tempRecipientIds.get(j);
		};
		i.putExtra("RECIPIENT_IDS",recipientIds);
		i.putExtra("MESSAGE",birthdayMessage);
		// A random request code makes FLAG_UPDATE_CURRENT create a new PendingIntent rather than
		// update the old one, unless the random value happens to collide.
		int randomPINumber=new Random().nextInt();
		PendingIntent pi=PendingIntent.getBroadcast(context,randomPINumber,i,PendingIntent.FLAG_UPDATE_CURRENT);
		// Storing the request code is what lets the next call's getCurrentAlarm lookup find this
		// alarm and cancel it.
		dbHelper.saveAlarm(smsId,randomPINumber,recipientIds,dateInMilis);
		AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP,dateInMilis,pi);
	}
	
	/**
	 * Cancels only the kinds passed in as enabled; syncContacts handles the disabled kinds itself.
	 */
	private void resetBirthdayTasks(boolean ifSendBirthdaySms,boolean ifCallOnBirthday)
	{
		if(ifSendBirthdaySms)
		{
			dbHelper.open();
			dbHelper.cancelBirthdaySms(context);
			dbHelper.close();
		}
		if(ifCallOnBirthday)
		{
			dbHelper.open();
			dbHelper.cancelBirthdayCalls(context);
			dbHelper.close();
		}
	}
	
	/**
	 * Used for manual import (type 1): deleteBirthdayEntries runs before the full sync, so the
	 * birthday entries are rebuilt from scratch.
	 */
	private void refreshContacts()
	{
		//delete existing birthday records
		dbHelper.open();
		dbHelper.deleteBirthdayEntries();
		dbHelper.close();
				
		//fill up Contacts DB as usual
		syncContacts();
	}
	
	/**
	 * Runs a full syncContacts only when the app database has no contacts but the phone has phone
	 * rows. Otherwise it rebuilds the shared list from the stored contacts, without resetContacts
	 * and without any birthday scheduling.
	 */
	@SuppressLint("NewApi")
	private void initialLoad()
	 {
	    dbHelper.open();
	    int countContacts=dbHelper.countContacts();
	    dbHelper.close();
		if(countContacts==0)
		{
			// This projection and cursor only serve to count phone rows; no values are read from
			// them.
			String[] projection = new String[] 
	    	 {
	    		Phone.DATA4,Phone.DATA1,Phone.CONTACT_ID,Phone.DATA2,Phone.DATA3,Phone.DISPLAY_NAME,Phone.STARRED
	    	 };
			 ContentResolver cr= context.getContentResolver();
			 Cursor cUtil=cr.query(Phone.CONTENT_URI,projection,null,null,
					 Phone.DISPLAY_NAME + " COLLATE NOCASE");
			 
			// For example, 0 stored contacts and 3 phone rows lead to a sync and an early return,
			// while 0 and 0 fall through and build an empty list.
			if(cUtil.getCount()!=0)
			{
				syncContacts();
				cUtil.close();
				return;
			}
			cUtil.close();
		}
		
		// Cleared so that repeated loads do not add duplicate entries to the shared list.
		SmsSchedulerApplicationTrial.contacts.clear();
		String[] projection = new String[] { Groups._ID, Groups.TITLE,Groups.SUMMARY_WITH_PHONES};	  
		ContentResolver cr=context.getContentResolver();
		Cursor groupsCursor = cr.query(Groups.CONTENT_SUMMARY_URI,
		projection, "((" + Groups.GROUP_VISIBLE + " = 1) AND (" + Groups.SUMMARY_WITH_PHONES + "!= 0))",null, 
		Groups.TITLE + " COLLATE NOCASE");
		 
		ArrayList<Long> groupIdsTempList=new ArrayList<Long>();
		ArrayList<String> groupsTempList=new ArrayList<String>();
	    while (groupsCursor.moveToNext()) 
	    {
	    	if(!groupsTempList.contains(groupsCursor.getString(groupsCursor.getColumnIndex(Groups.TITLE))))
	    	{
	    		groupsTempList.add(groupsCursor.getString(groupsCursor.getColumnIndex(Groups.TITLE)));
	    		groupIdsTempList.add(groupsCursor.getLong(groupsCursor.getColumnIndex(Groups._ID)));
	    	}
	     }
		groupsCursor.close();
	    
	    dbHelper.open();
	    
	    Cursor cUtil=dbHelper.queryContacts();
	    if(cUtil.moveToFirst())
	    {
	    	do
	    	{
	    		long _id=cUtil.getInt(cUtil.getColumnIndex("ph_contact_id"));
	    		ContactEntry tempContact=new ContactEntry(_id,cUtil.getString(cUtil.getColumnIndex("ph_contact_number")),cUtil.getString(cUtil.getColumnIndex("ph_contact_type")));
				tempContact.secondNumber=cUtil.getString(cUtil.getColumnIndex("ph_contact_number2"));
	    		boolean nameMatchFound=false;
		    	for(int j=0;j<SmsSchedulerApplicationTrial.contacts.size();j++)
		    	{
		    		if(_id==SmsSchedulerApplicationTrial.contacts.get(j).id)
		    		{
		    			SmsSchedulerApplicationTrial.contacts.get(j).numbers.add(tempContact);
		    			nameMatchFound=true;
		    			break;
		    		}
		    	}
		    	if(!nameMatchFound)
		    	{
		    		SelectableItem contact=new SelectableItem();
		    		contact.id=_id;
		    		contact.name=cUtil.getString(cUtil.getColumnIndex("ph_contact_name"));
		    		contact.numbers.add(tempContact);
		    		if(cUtil.getInt(cUtil.getColumnIndex("ph_contact_starred"))!=0)
		    		  contact.selected=true;
		    		SmsSchedulerApplicationTrial.contacts.add(contact);
		    	}
	    	}while(cUtil.moveToNext());
	    }
	    cUtil.close();
	    dbHelper.close();
		
	    for (int groupNumber=0;groupNumber<groupIdsTempList.size();groupNumber++)
		{
			String selection = String.format("%s = ?", GroupMembership.GROUP_ROW_ID);
			String[] arguments = { (Long.toString(groupIdsTempList.get(groupNumber)))};
			String[] memberProjection = new String[] {GroupMembership.CONTACT_ID }; 
			 
			Cursor groupMemberCursor=cr.query(Data.CONTENT_URI, memberProjection, selection, arguments, null);
			while(groupMemberCursor.moveToNext())
			{
				for(int p=0;p<SmsSchedulerApplicationTrial.contacts.size();p++)
				  {
					if(groupMemberCursor.getLong(0)==SmsSchedulerApplicationTrial.contacts.get(p).id)
					  {
						SmsSchedulerApplicationTrial.contacts.get(p).groupIds.add(groupIdsTempList.get(groupNumber));
						break;
					  }
				  }
			 }
			groupMemberCursor.close();
		}
	    
		// Unlike syncContacts, only loadNativeGroups and loadPrivateGroups are set here.
		SharedPreferences myPrefs=context.getSharedPreferences(Home.prefsName,Home.MODE_PRIVATE);
		
		SharedPreferences.Editor editor=myPrefs.edit();
		editor.putString("loadNativeGroups", "1");
		editor.putString("loadPrivateGroups","1");
		editor.commit();
	 }
	
	/**
	 * Sends an implicit broadcast with the app's dialog-control action once a type 0 or type 4
	 * load has finished.
	 */
	private void broadcastDialogControl()
	 {
		 Intent i = new Intent();
		 i.setAction("com.sybenix.sms_scheduler_trial.DIALOG_CONTROL_ACTION");
		 context.sendBroadcast(i);
	 }
	
	/**
	 * For each birthday event, finds the contact in the shared list and takes its first number
	 * labelled Mobile. It then works out the next due date and inserts an SMS entry and/or a call
	 * entry with one recipient. An alarm is set only when that entry would fire before the next
	 * pending alarm.
	 */
	@SuppressLint("NewApi")
	private void scheduleBirthdays()
	{
		SharedPreferences prefs=context.getSharedPreferences(Home.prefsName,Home.MODE_PRIVATE);
		boolean ifSendBirthdaySms=prefs.getBoolean("SEND_BIRTHDAY_MESSAGE", true);
		boolean ifCallOnBirthday=prefs.getBoolean("CALL_ON_BIRTHDAY", true);
		// Types 2 and 3 narrow the work to one kind; for other types both kinds follow the
		// preferences.
		if(taskType==2) ifCallOnBirthday=false;
		if(taskType==3) ifSendBirthdaySms=false;
		
		// With both kinds off there is nothing to insert, so the event query is skipped.
		if(!ifSendBirthdaySms&&!ifCallOnBirthday)
		{
			Logger.log("SCHED...scheduleBirthdaySmsOrCall.....returning as ifSendBirthdaySms n ifCallOnBirthday false");
			return;
		}
		
		// The formats are tried in order and the first that parses wins. parse does not have to
		// use the whole string, so a value with day, month abbreviation and year is already taken
		// by "dd MMM", and its year is dropped. That loses nothing, since only month and day are
		// used. No Locale is given, so month names follow the device's default locale.
		SimpleDateFormat birthdayFormats[]=new SimpleDateFormat[7];
	    birthdayFormats[0]=new SimpleDateFormat("yyyy-MM-dd");
	    birthdayFormats[1]=new SimpleDateFormat("--MM-dd");
	    birthdayFormats[2]=new SimpleDateFormat("dd MMM");
	    birthdayFormats[3]=new SimpleDateFormat("d MMM");
	    birthdayFormats[4]=new SimpleDateFormat("dd MMM yyyy");
	    birthdayFormats[5]=new SimpleDateFormat("d MMM yyyy");
	    birthdayFormats[6]=new SimpleDateFormat("MMM dd, yyyy");
		
		ArrayList<Recipient>recipientList;
		SmsManager smsManager=SmsManager.getDefault();
		String selectedItemNumbers;
		boolean ifSendNow;
		
		birthdayMessage=prefs.getString("BIRTHDAY_MESSAGE", "");
		if(birthdayMessage.length()==0)
			birthdayMessage=context.getString(R.string.default_birthday_message);	
		// The Date getters return a 0-based month and years since 1900, hence the +1 and +1900.
		Date now=new Date();
		int day=now.getDate();
		int month=now.getMonth()+1;
		int year=now.getYear()+1900;
		ContentResolver cr = context.getContentResolver();
		// Selects event rows whose MIME type is the event item type and whose event type is
		// birthday.
		Cursor c = cr.query(
						Data.CONTENT_URI, 
				         new String[] {ContactsContract.CommonDataKinds.Event.CONTACT_ID,CommonDataKinds.Event.START_DATE}, 
				         ContactsContract.Data.MIMETYPE + "= ? AND " +CommonDataKinds.Event.TYPE + "=" +CommonDataKinds.Event.TYPE_BIRTHDAY, 
				         new String[] {CommonDataKinds.Event.CONTENT_ITEM_TYPE}, 
				         null);
	    if (c. moveToFirst())
	    {
	    	do
	    	{   
	    		// CONTACT_ID comes back as a string and is parsed to compare with the list ids; a
	    		// contact missing from the list is skipped.
	    		for(int i=0;i<SmsSchedulerApplicationTrial.contacts.size();i++)
		    	{
		    		if(Long.parseLong(c.getString(c.getColumnIndex(CommonDataKinds.Event.CONTACT_ID)))==SmsSchedulerApplicationTrial.contacts.get(i).id)
		    		{
		    			selectedItemNumbers="";
		    			// Only a number whose label equals the localized Mobile string qualifies.
		    			// If there is none, selectedItemNumbers stays empty and the else branch
		    			// below stops work on this event.
		    			for(int n=0;n<SmsSchedulerApplicationTrial.contacts.get(i).numbers.size();n++)
		    			{
		    				if(SmsSchedulerApplicationTrial.contacts.get(i).numbers.get(n).label.equals(context.getString(R.string.Mobile)))
		    				{
		    					selectedItemNumbers=SmsSchedulerApplicationTrial.contacts.get(i).numbers.get(n).number;
		    					break;
		    				}
		    			}
		    			String birthday=c.getString(c.getColumnIndex(CommonDataKinds.Event.START_DATE));
		    			if(!(selectedItemNumbers.length()==0||birthday.length()==0))
		    			{
		    				Calendar cal = Calendar.getInstance();
		    				boolean birthdayCanParsed=false;
		    				
		    				for(SimpleDateFormat format:birthdayFormats)
		    			    {
		    					try
		    					{
		    					    cal.setTime(format.parse(birthday));
		    					    birthdayCanParsed=true;
		    					    break;
		    					}
		    					catch(ParseException e)
		    					{
		    						continue;
		    					}
		    			    }
		    				if(birthdayCanParsed)//code is being done when birthday can be parsed properly
		    				{
		    					int bMonth=cal.get(Calendar.MONTH)+1;
		    					int bDay=cal.get(Calendar.DATE);	    					
		    					int bYear;
		    					// A birthday earlier in the year than today rolls over to next
		    					// year. With today at month 6, day 10: a birthday on month 3, day
		    					// 5 gives next year; month 6, day 20 gives this year; month 6, day
		    					// 10 takes the same-day branch below.
		    					if(bMonth<month||(bMonth==month&&bDay<day))
		    					{
		    						bYear=year+1;
		    					}
		    					else
		    					{
		    						bYear=year;
		    					}
		    					
		    					GregorianCalendar dueTime=new GregorianCalendar();
		    					// On the birthday itself dueTime keeps the current time, so the entry
		    					// is due at once. It is pushed a year ahead only if a birthday
		    					// entry for this contact already exists.
		    					if(bMonth==month&&bDay==day)
		    					{
		    						ifSendNow=true;
		    					}
		    					else
		    					{
		    						ifSendNow=false;
		    						// The constructor takes a 0-based month and gives local
		    						// midnight of that day.
		    						dueTime=new GregorianCalendar(bYear, bMonth-1, bDay);
		    					}
		    					
		    					recipientList= new ArrayList<Recipient>();
		    					// Stored with each entry as its repeat settings: frequency 1, no
		    					// weekdays set, end mode 0 and a last-sent time of 0. It is
		    					// serialized once and shared by the SMS and call inserts.
		    					HashMap<String,Object>repeat=new HashMap<String,Object>();
		    					
		    					// The number of parts the message splits into is stored with the
		    					// entry.
		    					ArrayList<String>divideMessageList=smsManager.divideMessage(birthdayMessage);
		    					ArrayList<Boolean>defaultWeekBoolean=new ArrayList<Boolean>();
		    					for(int v=0;v<7;v++)
		    					{
		    						defaultWeekBoolean.add(false);
		    					}
		    					repeat.put("repeat_hash_frequency", 1);
		    					repeat.put("repeat_hash_week_boolean", defaultWeekBoolean);        			
		    					repeat.put("repeat_hash_end_mode", 0);
		    					repeat.put("repeat_hash_end_frequency",1);
		    					repeat.put("repeat_hash_end_date",new Date());
		    					repeat.put("repeat_hash_last_sent_time", (long)0);
		    					String freqSerialization=new MapSerializer().serialize(repeat);
		    					
		    					/*LOGIC TO SEE IF EXISTING BIRTHDAY SMS / CALL IS THERE*/
		    					if(ifSendBirthdaySms)
		    					{
		    						if(ifSendNow)
		    						{
		    							dbHelper.open();
		    							boolean hasBirthdaySms=dbHelper.hasBirthdaySms(SmsSchedulerApplicationTrial.contacts.get(i).name,SmsSchedulerApplicationTrial.contacts.get(i).id);
		    							dbHelper.close();
		    							if(hasBirthdaySms)
		    								dueTime=new GregorianCalendar(year+1, bMonth-1, bDay);
		    						}
		    						
			    					String dateToDisplay=dateFormat.format(dueTime.getTime());
					    	    	dbHelper.open();
			    					// The two inserts differ only in the last argument: 0 here for
			    					// the SMS, 1 in the call branch.
			    					long smsId=dbHelper.insertSms(birthdayMessage,dateToDisplay,divideMessageList.size(),dueTime.getTimeInMillis(),6,freqSerialization,1,0);
			    					// The recipient gets a single group id of -1 and group type of
			    					// -1, so the loop below inserts exactly one mapping row.
			    					Recipient tempRecipient=new Recipient(-1,2,SmsSchedulerApplicationTrial.contacts.get(i).name,SmsSchedulerApplicationTrial.contacts.get(i).id,-1, 0, 0,selectedItemNumbers,context.getString(R.string.Mobile));
			    					tempRecipient.groupIds.add((long) -1);
			    					tempRecipient.groupTypes.add(-1);
			    					recipientList.add(tempRecipient);
			    					
			    					long recipientId=dbHelper.insertRecipient(smsId, recipientList.get(0).number, SmsSchedulerApplicationTrial.contacts.get(i).name,2,SmsSchedulerApplicationTrial.contacts.get(i).id,recipientList.get(0).label);
			    					recipientList.get(0).recipientId=recipientId;
		
			    					for (int counter=0;counter<recipientList.get(0).groupIds.size();counter++)
			    					{
			    						dbHelper.insertRecipientMapping(smsId,recipientList.get(0).recipientId,recipientList.get(0).groupIds.get(counter),recipientList.get(0).groupTypes.get(counter));
			    					}
			    					        	    	
			    	    	        // -1 from getNextAlarmTime means nothing is pending, so this
			    	    	        // entry gets the alarm. Otherwise it takes the alarm only if
			    	    	        // it is due earlier, and the current earliest alarm stays in
			    	    	        // place.
			    	    	        if(dbHelper.getNextAlarmTime()==-1)//no alarm for upcoming sms so set again
			    	    	        {
			    	    	        	scheduleBirthdayAlarm(smsId,dueTime.getTimeInMillis());
			    	    	        }
			    	    	        else//already an alarm for existing sms
			    	    	        {
			    	    	        	if(dueTime.getTimeInMillis()<dbHelper.getNextAlarmTime())//new has less time, will send earlier
			    	    	        	{
			    	    	        		scheduleBirthdayAlarm(smsId,dueTime.getTimeInMillis());
			    	    	        	}
			    	    	        }
			    					dbHelper.close();
		    					}
		    					
		    					if(ifCallOnBirthday)
		    					{
		    						if(ifSendNow)
		    						{
		    							// Starts again from the current time, because the SMS
		    							// branch may have moved dueTime a year ahead; the call
		    							// branch makes its own existing-entry check.
		    							dueTime=new GregorianCalendar();
		    							dbHelper.open();
		    							boolean hasBirthdayCall=dbHelper.hasBirthdayCall(SmsSchedulerApplicationTrial.contacts.get(i).name,SmsSchedulerApplicationTrial.contacts.get(i).id);
		    							dbHelper.close();
		    							if(hasBirthdayCall)
		    								dueTime=new GregorianCalendar(year+1, bMonth-1, bDay);
		    						}
		    						String birthdayCallTimeString=prefs.getString("BIRTHDAY_CALL_TIME",null);
		    						// With no saved call time the call is due at 08:00. A saved
		    						// value such as "07:30 PM" gives hour 19 and minute 30. If
		    						// parsing fails, timeDate keeps the current time, so the
		    						// current hour and minute are used. On the birthday itself,
		    						// seconds and milliseconds are kept from the current time.
		    						if(birthdayCallTimeString==null)
		    						{
		    							dueTime.set(Calendar.HOUR_OF_DAY, 8);//by default 8am calling in the calender dueTime
		    							dueTime.set(Calendar.MINUTE, 0);
		    						}
		    						else
		    						{
				    					SimpleDateFormat timeFormat=new SimpleDateFormat("hh:mm aa");
				    					Date timeDate=new Date();
				    					try {
				    						timeDate=timeFormat.parse(birthdayCallTimeString);
				    					} catch (ParseException e) {
				    						e.printStackTrace();
				    					}
				    					dueTime.set(Calendar.HOUR_OF_DAY, timeDate.getHours());
				    					dueTime.set(Calendar.MINUTE, timeDate.getMinutes()); 
		    						}
		    						
			    					String dateToDisplay=dateFormat.format(dueTime.getTime());
					    	    	dbHelper.open();
			    					long smsId=dbHelper.insertSms(birthdayMessage, dateToDisplay,divideMessageList.size(),dueTime.getTimeInMillis(),6,freqSerialization,1,1);
			    					Recipient tempRecipient=new Recipient(-1,2,SmsSchedulerApplicationTrial.contacts.get(i).name,SmsSchedulerApplicationTrial.contacts.get(i).id,-1, 0, 0,selectedItemNumbers,context.getString(R.string.Mobile));
			    					tempRecipient.groupIds.add((long) -1);
			    					tempRecipient.groupTypes.add(-1);
			    					recipientList.add(tempRecipient);
			    					
			    					long recipientId=dbHelper.insertRecipient(smsId, recipientList.get(0).number, SmsSchedulerApplicationTrial.contacts.get(i).name,2,SmsSchedulerApplicationTrial.contacts.get(i).id,recipientList.get(0).label);
			    					recipientList.get(0).recipientId=recipientId;
		
			    					for (int counter=0;counter<recipientList.get(0).groupIds.size();counter++)
			    					{
			    						dbHelper.insertRecipientMapping(smsId,recipientList.get(0).recipientId,recipientList.get(0).groupIds.get(counter),recipientList.get(0).groupTypes.get(counter));
			    					}
			    					        	    	
			    	    	        if(dbHelper.getNextAlarmTime()==-1)//no alarm for upcoming sms so set again
			    	    	        {
			    	    	        	scheduleBirthdayAlarm(smsId,dueTime.getTimeInMillis());
			    	    	        }
			    	    	        else//already an alarm for existing sms
			    	    	        {
			    	    	        	if(dueTime.getTimeInMillis()<dbHelper.getNextAlarmTime())//new has less time, will send earlier
			    	    	        	{
			    	    	        		scheduleBirthdayAlarm(smsId,dueTime.getTimeInMillis());
			    	    	        	}
			    	    	        }
			    					dbHelper.close();
		    					}
		    				}
		    				else
		    				{
		    					//nothing to be done scheduled for birthday date which can not be parsed
		    					Logger.log("SCHED......Can't parse this birthdate....");
		    				}
		    				// Once the event's contact has been found, the scan of the list ends,
		    				// so each event row yields at most one SMS entry and one call entry.
		    				break;
		    			}
		    			else
		    			{
		    				//no mobile number or birthday available
		    				break;
		    			}
		    		}
		    	}
	    	}while(c.moveToNext());
	    }
	    c.close();
	}

	/**
	 * Runs on the background thread through doInBackground. A taskType outside 0 to 4 does
	 * nothing.
	 */
	@SuppressLint("NewApi")
	protected Void runTask(Void... params)
	{
		// Type 2 schedules the birthday SMS, type 3 the birthday calls. contactsLoaded is set
		// only after a contact load has finished.
		if(taskType==4)
		{
			initialLoad();
			SmsSchedulerApplicationTrial.contactsLoaded=true;
		}
		else if(taskType==0)
		{
			syncContacts();
			SmsSchedulerApplicationTrial.contactsLoaded = true;
		}
		else if(taskType==1)
		{
			refreshContacts();
			SmsSchedulerApplicationTrial.contactsLoaded = true;
		}
		else if(taskType==3)
		{
			scheduleBirthdays();
		}
		else if(taskType==2)
		{
			scheduleBirthdays();
		}
		return null;
	}

	/**
	 * Runs on the UI thread after the background work. Types 0 and 4 send the broadcast; types 1
	 * to 3 close the wait dialog that onPreExecute showed.
	 */
	protected void handleResult(Void result) 
	{
		super.onPostExecute(result);
		if(taskType==0||taskType==4)
		{
			broadcastDialogControl();
		}
		else if((taskType==2||taskType==3||taskType==1)&&waitDialog!=null )
		{
			waitDialog.cancel();
		}
	}
	
	/**
	 * Delegates to runTask so that the dispatch lives in one method.
	 */
	@Override
	protected Void doInBackground(Void... params) 
	{
		return runTask(params);
	}

	@Override
	protected void onPostExecute(Void result) 
	{
		handleResult(result);
	}

	/**
	 * Runs on the UI thread before the background work. The dialog cannot be cancelled by the
	 * user, so it stays up until handleResult. For types 1 to 3 the context must be able to show a
	 * window, such as an Activity. Type 1 keeps the layout's own text.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onPreExecute() 
	{
		super.onPreExecute();
		if(taskType==2)
		{
			waitDialog=new Dialog(context,R.style.DialogAppSmsTheme);
			waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			waitDialog.setContentView(R.layout.wait_dialog);
			waitDialog.setCancelable(false);
			((TextView)waitDialog.findViewById(R.id.wait_dialog_text)).setText(context.getString(R.string.Scheduling_Birthday_SMS));
			waitDialog.show();
		}
		else if(taskType==3)
		{
			waitDialog=new Dialog(context,R.style.DialogAppSmsTheme);
			waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			waitDialog.setContentView(R.layout.wait_dialog);
			waitDialog.setCancelable(false);
			((TextView)waitDialog.findViewById(R.id.wait_dialog_text)).setText(context.getString(R.string.Scheduling_Birthday_Call));
			waitDialog.show();
		}
		else if(taskType==1)
		{
			waitDialog=new Dialog(context,R.style.DialogAppSmsTheme);
			waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			waitDialog.setContentView(R.layout.wait_dialog);
			waitDialog.setCancelable(false);
			waitDialog.show();
		}
	}
}
