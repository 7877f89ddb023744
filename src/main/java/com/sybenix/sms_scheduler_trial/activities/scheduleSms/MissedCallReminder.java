package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.receivers.SMSHandleReceiver;
import com.sybenix.sms_scheduler_trial.utils.BirthdayScheduleTask;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class MissedCallReminder extends Activity
{

	/*
	 * The number from which the call was missed
	 */
	String missedNumber;
	private Recipient recipient;

	/*
	 * The time of the arrival of the incoming call that was missed
	 */
	private Date missedTime = new Date();

	private TextView callerNameView;
	private TextView contactNumberView;
	/*
	 * Duration for which SMS sending is to be snoozed
	 */
	private final long snoozeDurationMs = 1000 * 60 * 5;

	/*
	 * The TextView which displays the snooze duration
	 */
	TextView snoozeTextView;

	private SmsDatabase db = new SmsDatabase(this);
	protected BroadcastReceiver dialogControlReceiver = new MissedCallDialogControlReceiver(this);

	/*
	 * TextView to show time of missed call to user
	 */
	private TextView missedTimeView;

	/*
	 * Dialog shown while waiting for the contacts data to be loaded
	 */
	Dialog waitDialog;

	protected IntentFilter dialogFilter;

	/**
	 * Opens up the compose new SMS Activity
	 *
	 */
	final void openScheduleNew()
	{
		Intent callReminderScheduleIntent = new Intent(
				MissedCallReminder.this, ScheduleNewSms.class);
		callReminderScheduleIntent.putExtra("MODE", 1);
		callReminderScheduleIntent.putExtra("INTENTNUMBER", missedNumber);
		startActivity(callReminderScheduleIntent);
		// onFinishHook runs before every finish in this class.
		onFinishHook();
		finish();

	}

	/**
	 * Snoozes SMS sending from this incoming call for the requested time period
	 */
	void snoozeFor(long snoozeTimeMs)
	{
		// The send time is now plus the snooze; with the default 1000 * 60 * 5 that is 300000 ms,
		// five minutes ahead.
		long nextScheduledMillis = System.currentTimeMillis() + snoozeTimeMs;
		String message = getString(R.string.missed_call);
		Date sendDate = new Date(nextScheduledMillis);
		SimpleDateFormat formatter = new SimpleDateFormat(
				"EEE hh:mm aa, dd MMM yyyy");
		String time = formatter.format(sendDate);
		SmsManager smsManager = SmsManager.getDefault();
		// The number of parts the message splits into is stored along with the Sms.
		int size = smsManager.divideMessage(message).size();

		db.open();

		// Saving relevant data into the database
		long id = db.insertSms(message, time, size, nextScheduledMillis,
				0,"",0,1);
		long recipientId = db.insertRecipient(id, recipient.number, recipient.displayName, recipient.type,recipient.contactId,recipient.label);
		// groupIds and groupTypes are read pairwise by index, so both lists must have the same
		// length, and recipient must already have been set by showRecipient.
		for(int i =0; i<recipient.groupIds.size(); i++)
		{
			db.insertRecipientMapping(id,recipientId,recipient.groupIds.get(i), recipient.groupTypes.get(i));
		}

		// The alarm is replaced only when nothing is scheduled (-1) or this Sms is due earlier
		// than the stored next time.
		if (db.getNextAlarmTime() == -1)
		{
			scheduleAlarm(id, nextScheduledMillis);
		}
		else if (nextScheduledMillis < db.getNextAlarmTime())
		{

			scheduleAlarm(id, nextScheduledMillis);

		}

		db.close();

		Intent updateListIntent = new Intent();
		updateListIntent.setAction(getResources().getString(R.string.update_action));
		sendBroadcast(updateListIntent);

		// Sending broadcast to update the Nav Drawer list
		Intent updateNavIntent = new Intent();
		updateNavIntent.setAction(getResources().getString(R.string.update_nav_drawer));
		sendBroadcast(updateNavIntent);

		onFinishHook();
		finish();

	}

	private void scheduleAlarm(long id, long scheduledTime)
	{

		//Sets up the alarm (to the scheduled Sms)
		Cursor cursor = db.getCurrentAlarm();
		Intent alarmIntent = new Intent(MissedCallReminder.this, SMSHandleReceiver.class);
		alarmIntent.setAction("com.smsschedulerexpl.android.private_sms_action");

		//If there's a previously set alarm
		if(cursor.moveToFirst() && cursor.getLong(cursor.getColumnIndex("time"))>0)
		{

			//Blanking the data of the previously set alarm
			alarmIntent.putExtra("ID", -1);
			alarmIntent.putExtra("NUMBER", " ");
			alarmIntent.putExtra("MESSAGE", " ");

			//Cancelling the previous alarm
			PendingIntent blankPendingIntent = PendingIntent
					.getBroadcast(MissedCallReminder.this,
							(int) cursor.getLong(cursor.getColumnIndex("pi_number")), alarmIntent,
							PendingIntent.FLAG_CANCEL_CURRENT);
			blankPendingIntent.cancel();

		}

		cursor.close();
		//Putting the parameters of the new alarm into the intent
		int i = 0;
		ArrayList recipientIdList = db.getRecipientIds(id);
		long[] recipientIds = new long[recipientIdList.size()];
		while(recipientIds!=null && i<recipientIdList.size())
		{
			recipientIds[i] = (Long) recipientIdList.get(i);
			i++;
		}
		alarmIntent.putExtra("SMS_ID", id);
		alarmIntent.putExtra("RECIPIENT_IDS", recipientIds);
		alarmIntent.putExtra("MESSAGE", getString(R.string.missed_call));

		Random random = new Random();
		// The random request code is saved through saveAlarm so this alarm can later be
		// found and cancelled with the same code.
		int requestCode = random.nextInt();

		PendingIntent newPendingIntent = PendingIntent.getBroadcast(MissedCallReminder.this,
				requestCode, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Setting pending intent number in database
		db.saveAlarm(id,requestCode,recipientIds,scheduledTime);

		// Setting the alarm
		AlarmManager scheduleAlarm = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC_WAKEUP wakes the device at the given wall-clock time.
		scheduleAlarm.set(AlarmManager.RTC_WAKEUP, scheduledTime,
				newPendingIntent);

	}

	final void dismissAndFinish()
	{
		onFinishHook();
		finish();
	}

	final void onFinishHook()
	{

	}

	protected void showRecipient(String number)
	{

		if (!(number == null || number.length() == 0))
		{
			String normalizedNumber = normalizeNumber(number);

			if (!(normalizedNumber == null || normalizedNumber.length() == 0))
			{

				String contactName = "";
				String tail = normalizedNumber.length() > 10 ? normalizedNumber.substring(normalizedNumber.length() - 10) : normalizedNumber;
				boolean isMatchFound_group = false;
				int listCount = 0;
				int listCount_member = 0;
				//First check with all the members of all the groups
				for (listCount = 0; listCount < SmsSchedulerApplicationTrial.contacts
						.size(); listCount++)
				{

					for (listCount_member = 0; listCount_member < SmsSchedulerApplicationTrial.contacts
							.get(listCount).numbers.size(); listCount_member++)
					{
						contactName = SmsSchedulerApplicationTrial.contacts
								.get(listCount).numbers.get(listCount_member).number;
						if (SmsSchedulerApplicationTrial.contacts
								.get(listCount).numbers.get(listCount_member).number != null &&
								!(SmsSchedulerApplicationTrial.contacts
										.get(listCount).numbers.get(listCount_member).number.length() == 0))
						{

							String contactNum = normalizeNumber(SmsSchedulerApplicationTrial.contacts
									.get(listCount).numbers.get(listCount_member).number);

							// Matching uses only the last 10 characters of the normalized number
							// (a shorter number whole), for example "+919812345678" gives
							// "9812345678". It is checked against each member's normalized
							// number and then against the member's number as stored.
							if (!(contactNum == null || contactNum.length() == 0)
									&& contactNum
											.contains(tail))
							{
								isMatchFound_group = true;
								break;
							}

						}
						if (!(contactName == null || contactName.length() == 0)
								&& contactName
										.contains(tail)){
							isMatchFound_group = true;
							break;
						}

					}
					if (isMatchFound_group)
						break;
				}
				// After the breaks, listCount and listCount_member still point at the matched
				// member, which is why both are declared outside the loops.
				if (isMatchFound_group)
				{
					recipient = new Recipient (-1,2, SmsSchedulerApplicationTrial.contacts.get(listCount).name,SmsSchedulerApplicationTrial.contacts.get(listCount).id,-1,0,0,SmsSchedulerApplicationTrial.contacts
							.get(listCount).numbers.get(listCount_member).number,SmsSchedulerApplicationTrial.contacts
							.get(listCount).numbers.get(listCount_member).label);
					recipient.groupIds.add((long)-1);
					recipient.groupTypes.add(-1);
				}
				else
				{
					recipient = new Recipient(-1,1, number,-1,-1,0,0,number,"");
					recipient.groupIds.add((long)-1);
					recipient.groupTypes.add(-1);
				}

				// A type-1 recipient shows the raw number as its name. A group entry shows the
				// contact's name, with "label: number" underneath.
				if(recipient.type == 1)
				{
					callerNameView.setText(recipient.number);
					contactNumberView.setVisibility(View.GONE);
				}
				else
				{
					callerNameView.setText(recipient.displayName);
					contactNumberView.setVisibility(View.VISIBLE);
					contactNumberView.setText(recipient.label+": "+recipient.number);
				}


			}

		}

	}

	/**
	 * Returns null for null or empty input. Strings made only of digits come back unchanged;
	 * otherwise only digits and '+' are kept, so "+91 (98) 123-45" becomes "+919812345".
	 */
	public String normalizeNumber(String number)
	{
		// Removing all characters other than numerals and '+'
		if (number == null || number.length() == 0)
			return null;

		if (!number.matches("[0-9]+"))
		{
			// it is not a pure number. Contains some alphabets etc.
			ArrayList numberArray = new ArrayList();
			for (int i = 0; i < number.length(); i++)
			{
				numberArray.add(number.charAt(i));
			}
			for (int i = 0; i < numberArray.size(); i++)
			{
				if ((Character) numberArray.get(i) != '0'
						&& (Character) numberArray.get(i) != '1'
						&& (Character) numberArray.get(i) != '2'
						&& (Character) numberArray.get(i) != '3'
						&& (Character) numberArray.get(i) != '4'
						&& (Character) numberArray.get(i) != '5'
						&& (Character) numberArray.get(i) != '6'
						&& (Character) numberArray.get(i) != '7'
						&& (Character) numberArray.get(i) != '8'
						&& (Character) numberArray.get(i) != '9'
						&& (Character) numberArray.get(i) != '+')
				{
					numberArray.remove(i);
					// Step back after a removal so the character that shifted into index i is also
					// checked.
					i = i - 1;
				}

			}
			String newNumber = new String();

			for (int i = 0; i < numberArray.size(); i++)
			{
				newNumber = newNumber + numberArray.get(i);
			}
			number = newNumber;

		}
		return number;
	}

	@Override
	public void onBackPressed()
	{
		dismissAndFinish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.missed_call);
		Window window = getWindow();

		// Showing over the lock screen and turning the screen on
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		missedNumber = getIntent().getStringExtra("MISSED_NUMBER");
		String missedTimeString = getIntent().getStringExtra("MISSED_TIME");

		SimpleDateFormat timeFormatter = new SimpleDateFormat(
				"EEE hh:mm aa, dd MMM yyyy");

		// If MISSED_TIME is absent or fails to parse, missedTime keeps its initial value, the time
		// this activity was created.
		if(missedTimeString!=null)
		{
			try
			{
				this.missedTime = timeFormatter.parse(missedTimeString);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
		}

		//Finding out the UI elements
		RelativeLayout dismiss = (RelativeLayout) findViewById(R.id.missed_call_dismiss);

		RelativeLayout now = (RelativeLayout) findViewById(R.id.missed_call_now);
		RelativeLayout snoozeView = (RelativeLayout) findViewById(R.id.missed_call_snooze);
		snoozeTextView = (TextView) findViewById(R.id.missed_snooze_text);
		missedTimeView = (TextView) findViewById(R.id.missed_call_time);
		RelativeLayout layout_reschedule = (RelativeLayout) findViewById(R.id.missed_call_reschedule);
		callerNameView = (TextView) findViewById(R.id.missed_caller_name);
		contactNumberView = (TextView) findViewById(R.id.missed_caller_contact_number);

		SimpleDateFormat smsTimeformatter = null;

		if (DateFormat.is24HourFormat(this))
		{
			smsTimeformatter = new SimpleDateFormat("HH:mm");
		} else
		{
			smsTimeformatter = new SimpleDateFormat("hh:mm aa");
		}
		
		missedTimeView.setText(smsTimeformatter.format(missedTime));

		String snoozeString = getString(R.string.Snooze_5_min);
		snoozeTextView.setText(snoozeString);

		waitDialog = new Dialog(this, R.style.CallReminderAppSmsTheme);
		waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		waitDialog.setContentView(R.layout.missed_call_wait_dialog);
		waitDialog.setCancelable(false);

		dialogFilter = new IntentFilter();
		dialogFilter.addAction("com.sybenix.sms_scheduler_trial.DIALOG_CONTROL_ACTION");
		// Registered in onCreate and unregistered in onDestroy; both must stay paired.
		registerReceiver(dialogControlReceiver, dialogFilter);

		//Click Listener to handle the ScheduleNewSms activity initialisation
		now.setOnClickListener(new MissedCallCallNowClickListener(this));

		//Click Listener to handle the Snooze Sms time setting
		snoozeView.setOnClickListener(new SnoozeDefaultClickListener(this));

		//Long Click Listener to show the Snooze Sms Time options
		snoozeView.setOnLongClickListener(new SnoozeLongClickListener(this));

		//Click Listener to handle the Dismiss & finish associated with MissedCallReminder
		dismiss.setOnClickListener(new MissedCallDismissClickListener(this));

		//Click Listener to handle the Dismiss & finish associated with MissedCallReminder launching  ScheduleNewSms activity
		layout_reschedule.setOnClickListener(new MissedCallRescheduleClickListener(this));

	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(dialogControlReceiver);
		super.onDestroy();
		Logger.log("ACME ...MissedCallReminder.....onDestroy");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// app icon in action bar clicked
			dismissAndFinish();
			return true;

		default:
			return super.onOptionsItemSelected(item);

		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

	}

	@Override
	protected void onStart()
	{
		Logger.log("ACME.............MissedCallReminder......onStart...num="
				+ missedNumber + ".....time=" + missedTime.toString());
		super.onStart();

		Date today = new Date();
		// getDate gives the day of the month. The full date is shown when the integer day count
		// exceeds 1 (48 hours or more) or the day of the month differs; 30 hours gives 1 day, but
		// usually a different date.
		int todayDayOfMonth = today.getDate();
		long now_epochMillis = today.getTime();
		int missedTime_date = missedTime.getDate();
		long missedCall_epochMillis = missedTime.getTime();
		long daysSinceMissed = (now_epochMillis - missedCall_epochMillis)
				/ (1000 * 60 * 60 * 24);
		if (daysSinceMissed > 1L || todayDayOfMonth != missedTime_date)
		{
			Logger.log("ACME.....MissedCallReminder...........now day="
					+ todayDayOfMonth + "....missed day=" + missedTime_date);
			SimpleDateFormat smsTimeformatter = null;
			if (DateFormat.is24HourFormat(this))
			{
				smsTimeformatter = new SimpleDateFormat(
						"EEE HH:mm, dd MMM yyyy");
			} else
			{
				smsTimeformatter = new SimpleDateFormat(
						"EEE hh:mm aa, dd MMM yyyy");
			}
			missedTimeView.setText(smsTimeformatter.format(missedTime));
		}
		// Until contacts are loaded, the recipient is not resolved here. The isShowing check keeps
		// a repeated onStart from starting a second task.
		if (!SmsSchedulerApplicationTrial.contactsLoaded)
		{
			if (!waitDialog.isShowing())
			{
				waitDialog.show();
				BirthdayScheduleTask task = new BirthdayScheduleTask(this, 4);
				task.execute();
			}
		}
		else
		{
			showRecipient(missedNumber);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
