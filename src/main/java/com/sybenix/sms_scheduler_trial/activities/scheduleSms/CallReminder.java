/*
 * Full-screen call-reminder activity. onCreate reads the SMS id, recipient id and note from the
 * launching intent, loads the recipient's name, label and number from SmsDatabase, and wakes the
 * device and shows over the lock screen. It then alerts by flashing, vibrating or ringing,
 * depending on the ringer state. The dismiss, call-result and snooze paths each record the
 * recipient's outcome, stop the alerts and mark the SMS finished once every recipient is operated.
 * scheduleNextRepeat turns a fired repeating row into a new row at the next time and arms
 * AlarmManager only when that time is earlier than the pending alarm.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.receivers.SMSHandleReceiver;
import com.sybenix.sms_scheduler_trial.utils.Logger;
import com.sybenix.sms_scheduler_trial.utils.MapSerializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Random;

public class CallReminder extends Activity {

	/**
	 * Both ids come from intent extras and default to -1; every database lookup in this activity
	 * is keyed by them.
	 */
	long smsId, recipientId;
	/**
	 * message is the note from the intent, and scheduleAlarm also sends it, because locals of the
	 * same name shadow it elsewhere. number is loaded in onCreate and only logged.
	 */
	String message, number;
	TextView snoozeText;
	private RelativeLayout mainLayout;
	/**
	 * Lets stopAlerts clear the flashing animation only when playAlertSound actually started it.
	 */
	private boolean animating = false;
	/**
	 * 5 * 60 * 1000 = 300,000 ms, matching the "Snooze 5 min" label set in onCreate.
	 */
	final long snoozeMillis = 5 * 60 * 1000;
    /**
     * Non-null only while the ringtone is active; stopAlerts releases it and sets it back to null.
     */
    private MediaPlayer mediaPlayer = null;
	private Vibrator vibrator = null;
	/**
	 * onActivityResult ignores any result whose request code differs from this one. scheduleAlarm
	 * declares a local of the same name that shadows it.
	 */
	protected final int requestCode = 123456;
	SmsDatabase database;

	public CallReminder() {
		super();
		// The database is built with this activity as context, and each method opens and closes it
		// around its own work.
		database = new SmsDatabase(CallReminder.this);
	}

	// Returns the next occurrence after lastTime for the given repeat mode,
	// or 0 when the repetition has ended.
	private long computeNextRepeatTime(final HashMap repeatHash,
			int repeatStatus, long lastTime) {
		// An unrecognised repeatStatus leaves time at 0, and no end mode raises it, so the method
		// returns 0 and no repeat follows.
		long time = 0;
		switch (repeatStatus) {
		case 1:
			int minutes;
			// The deserialized map may hold numbers as Integer or Double. The ClassCastException
			// fallback truncates a Double, so 2.0 becomes 2.
			try {
				minutes = (Integer) repeatHash
						.get("repeat_hash_frequency");
			} catch (ClassCastException e) {
				minutes = ((Double) repeatHash
						.get("repeat_hash_frequency")).intValue();
			}
			// Example: a frequency of 15 adds 15 * 60,000 = 900,000 ms to lastTime.
			time = lastTime + 1000 * 60 * minutes;
			break;
		case 2:
			int hours;
			try {
				hours = (Integer) repeatHash
						.get("repeat_hash_frequency");
			} catch (ClassCastException e) {
				hours = ((Double) repeatHash
						.get("repeat_hash_frequency")).intValue();
			}
			// Example: a frequency of 3 adds 3 * 3,600,000 = 10,800,000 ms.
			time = lastTime + 1000 * 60 * 60 * hours;
			break;
		case 3:
			int days;
			try {
				days = (Integer) repeatHash
						.get("repeat_hash_frequency");
			} catch (ClassCastException e) {
				days = ((Double) repeatHash
						.get("repeat_hash_frequency")).intValue();
			}
			// The days value is widened to long before multiplying, so 2 days adds 172,800,000 ms.
			time = lastTime + 1000 * 60 * 60 * 24 * (long) days;
			break;
		case 4:
			int weeks;
			try {
				weeks = (Integer) repeatHash
						.get("repeat_hash_frequency");
			} catch (ClassCastException e) {
				weeks = ((Double) repeatHash
						.get("repeat_hash_frequency")).intValue();
			}
			// Indices 0 to 6 stand for Sunday through Saturday, as the loop condition below pairs
			// them.
			ArrayList<Boolean> weekBooleans = (ArrayList<Boolean>) repeatHash
					.get("repeat_hash_week_boolean");
			Date last = new Date(lastTime);
			// Rebuilds the last fire time as local-time calendar fields so that day-of-week checks
			// can step through it.
			GregorianCalendar cal = new GregorianCalendar();
			cal.set(last.getYear() + 1900, last.getMonth(), last.getDate(),
					last.getHours(), last.getMinutes(), last.getSeconds());
			// With no weekday selected the do-while below would never stop, so the repetition ends
			// here with 0.
			if (!weekBooleans.get(0) && !weekBooleans.get(1)
					&& !weekBooleans.get(2) && !weekBooleans.get(3)
					&& !weekBooleans.get(4) && !weekBooleans.get(5)
					&& !weekBooleans.get(6)) {
				time = 0;
				break;
			}
			// Step day by day; after Saturday skip the weeks in between.
			do {
				// Example: weeks = 2, last on Wednesday, Monday and Wednesday selected. The loop
				// steps to Thursday, Friday and Saturday, jumps (2 - 1) * 7 + 1 = 8 days to
				// Sunday, then stops on Monday.
				if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) {
					cal.setTimeInMillis(cal.getTimeInMillis() + 1000 * 60 * 60
							* 24);
				} else {
					cal.setTimeInMillis(cal.getTimeInMillis() + (long) ((weeks - 1)
							* 7 + 1)
							* 1000 * 60 * 60 * 24);
				}
			} while ((cal.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY || !weekBooleans
					.get(0))
					&& (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY || !weekBooleans
							.get(1))
					&& (cal.get(Calendar.DAY_OF_WEEK) != Calendar.TUESDAY || !weekBooleans
							.get(2))
					&& (cal.get(Calendar.DAY_OF_WEEK) != Calendar.WEDNESDAY || !weekBooleans
							.get(3))
					&& (cal.get(Calendar.DAY_OF_WEEK) != Calendar.THURSDAY || !weekBooleans
							.get(4))
					&& (cal.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY || !weekBooleans
							.get(5))
					&& (cal.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY || !weekBooleans
							.get(6)));
			time = cal.getTimeInMillis();
			break;
		case 5:
			int months;
			try {
				months = (Integer) repeatHash
						.get("repeat_hash_frequency");
			} catch (ClassCastException e) {
				months = ((Double) repeatHash
						.get("repeat_hash_frequency")).intValue();
			}
			Date lastMonthly = new Date(lastTime);
			GregorianCalendar monthlyCal = new GregorianCalendar();
			monthlyCal.set(lastMonthly.getYear() + 1900, lastMonthly.getMonth(),
					lastMonthly.getDate(), lastMonthly.getHours(), lastMonthly.getMinutes(),
					lastMonthly.getSeconds());
			// Calendar.add clamps the day, so adding one month to the 31st lands on the last day
			// of a shorter month.
			monthlyCal.add(Calendar.MONTH, months);
			time = monthlyCal.getTimeInMillis();
			break;
		case 6:
			Date lastYearly = new Date(lastTime);
			GregorianCalendar yearlyCal = new GregorianCalendar();
			// getYear counts from 1900, so adding 1901 keeps month, day and clock time and moves
			// one year ahead.
			yearlyCal.set(lastYearly.getYear() + 1901, lastYearly.getMonth(),
					lastYearly.getDate(), lastYearly.getHours(), lastYearly.getMinutes(),
					lastYearly.getSeconds());
			time = yearlyCal.getTimeInMillis();
			break;
		}

		int endMode;
		try {
			// The end mode is read with the same Integer-or-Double fallback as the frequency.
			endMode = (Integer) repeatHash.get("repeat_hash_end_mode");
		} catch (ClassCastException e) {
			endMode = ((Double) repeatHash
					.get("repeat_hash_end_mode")).intValue();
		}

		switch (endMode) {
		// Mode 0 never ends, so the computed time is returned as is.
		case 0:
			break;
		case 1:
			int endFrequency;
			try {
				endFrequency = (Integer) repeatHash
						.get("repeat_hash_end_frequency");
			} catch (ClassCastException e) {
				endFrequency = ((Double) repeatHash
						.get("repeat_hash_end_frequency")).intValue();
			}
			// The count holds the remaining occurrences including this one, and scheduleNextRepeat
			// stores it minus one in each new row. A count of 3 yields rows carrying 2 and then 1,
			// and 1 returns 0, so the series stops.
			if (endFrequency < 2) {
				time = 0;
			}
			break;
		case 2:
			Date endDate;
			try {
				// The end date may arrive as a Date, or as a String parsed with the Date(String)
				// constructor.
				endDate = (Date) repeatHash
						.get("repeat_hash_end_date");
			} catch (ClassCastException e) {
				String endDateString = (String) repeatHash
						.get("repeat_hash_end_date");
				endDate = new Date(endDateString);
			}
			// A next time strictly after the end date stops the series; a time equal to it is
			// still scheduled.
			if (time > endDate.getTime()) {
				time = 0;
			}
			break;
		}
		Logger.log("Time : " + time);
		return time;
	}

	/**
	 * The database is closed before stopAlerts(true) because markCallOperated opens it itself. The
	 * recipient is marked dismissed first so that the operated scan sees it.
	 */
	final void dismissCall() {
		Logger.log("NOVA.......CallReminder......dismissed...number=" + number);
		database.open();
		database.markRecipientDismissed(recipientId);
		database.close();
		stopAlerts(true);
		finish();
	}

	/**
	 * Only stops the alerts, optionally updating the SMS completion state; it neither marks the
	 * recipient nor finishes the activity.
	 */
	final void dismissCall(boolean markOperated) {
		stopAlerts(markOperated);
	}

	/**
	 * Creates a one-off SMS row (repeat status 0, empty repeat string, type 0, mode 1) with the
	 * original text and this recipient copied, due snoozeTime from now. It then marks this
	 * recipient snoozed and refreshes listeners.
	 */
	void scheduleSnooze(long snoozeTime) {
		database.open();
		Cursor cursor = database.getSms(smsId);
		if (cursor.moveToFirst()) {
			long time = System.currentTimeMillis() + snoozeTime;
			String message = cursor.getString(cursor
					.getColumnIndex("message"));
			Date date = new Date(time);
			String dateString = new SimpleDateFormat(
					"EEE hh:mm aa, dd MMM yyyy").format(date);
			// The stored part count is the number of pieces SmsManager splits the text into.
			int parts = SmsManager.getDefault().divideMessage(message).size();
			long id = database.insertSms(message, dateString, parts, time, 0, "", 0,
					1);

			Cursor c = database.getRecipient(recipientId);
			if (c.moveToFirst()) {
				String number = c.getString(c.getColumnIndex("number"));
				String name = c.getString(c.getColumnIndex("display_name"));
				int type = c.getInt(c.getColumnIndex("recipient_type"));
				long contactId = c.getLong(c.getColumnIndex("contact_id"));
				String label = c.getString(c.getColumnIndex("label"));

				ArrayList<Recipient> recipients = new ArrayList<Recipient>();
				// The recipient starts with id -1 and a single -1 group entry, so the mapping loop
				// writes exactly one row.
				Recipient r = new Recipient(-1, type, name, contactId, id, 0, 0,
						number, label);
				r.groupIds.add((long)-1);
				r.groupTypes.add(-1);
				recipients.add(r);

				long rId = database.insertRecipient(id, number, name, type, contactId, label);
				// The real row id replaces the -1 placeholder before the mapping rows are written.
				recipients.get(0).recipientId = rId;
				for (int j = 0; j < recipients.get(0).groupIds.size(); j++) {
					database.insertRecipientMapping(id, recipients.get(0).recipientId,
							recipients.get(0).groupIds.get(j),
							recipients.get(0).groupTypes.get(j));
				}
				// getNextAlarmTime of -1 means no alarm is pending. Otherwise an alarm is armed
				// only if this time is earlier than the pending one.
				if(database.getNextAlarmTime() == (long)-1) {
					scheduleAlarm(id, time);
				} else if (time < database.getNextAlarmTime()) {
					scheduleAlarm(id, time);
				}
			}
			c.close();
		}
		cursor.close();
		database.close();
		database.open();
		// Marking the recipient snoozed happens even when the original SMS row was not found.
		database.markRecipientSnoozed(recipientId);
		database.close();
		Intent intent = new Intent();
		intent.setAction(getResources().getString(R.string.update_action));
		sendBroadcast(intent);
		Intent updateNavIntent = new Intent();
		updateNavIntent.setAction(getResources().getString(R.string.update_nav_drawer));
		sendBroadcast(updateNavIntent);
		// This may set the SMS status to finished when every recipient has now been operated.
		markCallOperated();
		finish();
	}

	/**
	 * Only one alarm is tracked at a time. The saved one is cancelled before the new PendingIntent
	 * is saved and armed.
	 */
	private void scheduleAlarm(long messageId, long time) {
		Cursor cursor = database.getCurrentAlarm();
		Intent i = new Intent(CallReminder.this, SMSHandleReceiver.class);
		i.setAction("com.smsschedulerexpl.android.private_sms_action");
		if (cursor.moveToFirst()) {
			if (cursor.getLong(cursor.getColumnIndex("time")) > 0) {
				// PendingIntent matching ignores extras, so an intent with the same action and
				// component plus the saved pi_number request code finds the stored PendingIntent
				// to cancel.
				i.putExtra("ID", -1);
				i.putExtra("NUMBER", " ");
				i.putExtra("MESSAGE", " ");
				PendingIntent pintent = PendingIntent
						.getBroadcast(
								CallReminder.this,
								(int) cursor.getLong(cursor
										.getColumnIndex("pi_number")),
								i, PendingIntent.FLAG_CANCEL_CURRENT);
				pintent.cancel();
			}
		}
		cursor.close();

		// The recipient ids are copied into a long[] because the intent extra needs a primitive
		// array.
		ArrayList<Long> recipients = database.getRecipientIds(messageId);
		long[] ids = new long[recipients.size()];
		for (int j = 0; ids != null && j < recipients.size(); j++) {
			ids[j] = recipients.get(j);
		}

		i.putExtra("SMS_ID", messageId);
		i.putExtra("RECIPIENT_IDS", ids);
		// Overwrites the " " placeholder set in the cancel branch, since the same Intent object is
		// reused.
		i.putExtra("MESSAGE", message);

		Random r = new Random();
		// The random request code is saved with saveAlarm so that a later call can rebuild and
		// cancel exactly this PendingIntent.
		int requestCode = r.nextInt();
		PendingIntent pendingIntent = PendingIntent.getBroadcast(
				CallReminder.this, requestCode, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		database.saveAlarm(messageId, requestCode, ids, time);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP fires at the wall-clock time and wakes the device if it is asleep.
		mgr.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
	}
	
	private void playAlertSound(final Context context, Uri uri) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		int currentRingMode = audioManager.getRingerMode();
		Logger.log("NOVA...CallReminder.....audioManager.........vol=" +
			currentVolume + "....mode=" + currentRingMode);
		// Flashing is chosen only when the ring volume is 0 and the ringer is silent. It fades
		// alpha from 1 to 0 over 500 ms and reverses endlessly.
		if (currentVolume == 0 && currentRingMode == AudioManager.RINGER_MODE_SILENT) {
			Logger.log("NOVA...playSound.....mode....RINGER_MODE_SILENT");
			Animation anim= new AlphaAnimation(1.0f, 0.0f);
	        anim.setDuration(500);
	        anim.setInterpolator(new LinearInterpolator());
	        anim.setRepeatCount(Animation.INFINITE);
	        anim.setRepeatMode(Animation.REVERSE);
	        mainLayout.startAnimation(anim);
	        animating = true;
		} else if (currentRingMode == AudioManager.RINGER_MODE_VIBRATE) {
			Logger.log("NOVA...playSound.....mode....RINGER_MODE_VIBRATE");
			vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			// The pattern waits 0 ms, vibrates 200 ms and pauses 500 ms. Repeat index 0 loops it
			// until cancel.
			long[] pattern = {0, 200, 500};
			vibrator.vibrate(pattern, 0);
		} else {
			Logger.log("NOVA...playSound...");
	        mediaPlayer = new MediaPlayer();
			try {
				mediaPlayer.setDataSource(context, uri);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
				mediaPlayer.setVolume(currentVolume, currentVolume);
				// prepare is synchronous. If it throws IOException the player is released and
				// nulled, so stopAlerts and the lifecycle methods skip it.
				mediaPlayer.prepare();
	            mediaPlayer.start();
			} catch (IOException e) {
	            System.out.println("OOPS");
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Each alert is torn down only if active; a second call finds everything cleared and does only
	 * the optional markCallOperated.
	 */
	private void stopAlerts(boolean removeNotification) {
		if (removeNotification) {
		    markCallOperated();
		}
	    if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
	    }
	    if (animating) {
	    	mainLayout.clearAnimation();
	    	animating = false;
	    }
		if (vibrator != null) {
			vibrator.cancel();
			vibrator = null;
		}
	}

	private Uri getDefaultRingtoneUri() {
		return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
	}

	/**
	 * Replaces a fired repeating row with a new row at the next computed time, carrying a rebuilt
	 * repeat map and the same recipients. finishRepeat runs on the old row whenever it exists.
	 */
	@SuppressWarnings("unchecked")
	final void scheduleNextRepeat(long smsId) {
		database.open();
		Cursor cursor = database.getSms(smsId);
		if (cursor.moveToFirst()) {
			int repeatStatus = cursor.getInt(cursor.getColumnIndex("repeat_status"));
			if (repeatStatus > 0) {	
				long lastTime = cursor.getLong(cursor.getColumnIndex("time_millis"));
				String repeatHashString = cursor.getString(cursor.getColumnIndex("repeat_string"));
				int type = cursor.getInt(cursor.getColumnIndex("type"));
				// The serializer may yield Integer or Double values, which is why the copy below
				// has a Double-based catch branch.
				HashMap repeatHash = new MapSerializer().deserialize(repeatHashString);
				long newTime = computeNextRepeatTime(repeatHash, repeatStatus, lastTime);
				if (newTime > 0) {
					HashMap newRepeatHash = new HashMap();
					try {
						// The yearly case ignores the frequency, so 0 is stored for it.
						if (repeatStatus == 6) {
							newRepeatHash.put("repeat_hash_frequency", 0);
						} else {
							newRepeatHash
									.put("repeat_hash_frequency",
											(Integer) repeatHash
													.get("repeat_hash_frequency"));
						}
						newRepeatHash
								.put("repeat_hash_week_boolean",
										(ArrayList<Boolean>) repeatHash
												.get("repeat_hash_week_boolean"));
						newRepeatHash.put("repeat_hash_end_mode",
								(Integer) repeatHash
										.get("repeat_hash_end_mode"));
						// Any end mode above 0 consumes one occurrence from the remaining count.
						// Mode 0 copies the count unchanged.
						if ((Integer) repeatHash
								.get("repeat_hash_end_mode") > 0) {
							newRepeatHash
									.put("repeat_hash_end_frequency",
											((Integer) repeatHash
													.get("repeat_hash_end_frequency")) - 1);
						} else {
							newRepeatHash
									.put("repeat_hash_end_frequency",
											(Integer) repeatHash
													.get("repeat_hash_end_frequency"));
						}
						newRepeatHash.put("repeat_hash_end_date",
								(Date) repeatHash
										.get("repeat_hash_end_date"));
					} catch (ClassCastException e) {
						// This branch redoes the whole copy with Double reads, overwriting any
						// keys the try block had already put, and parses the end date from a
						// String.
						if (repeatStatus == 6) {
							newRepeatHash.put("repeat_hash_frequency", 0.0);
						} else {
							newRepeatHash
									.put("repeat_hash_frequency",
											((Double) repeatHash
													.get("repeat_hash_frequency"))
													.intValue());
						}
						newRepeatHash
								.put("repeat_hash_week_boolean",
										(ArrayList<Boolean>) repeatHash
												.get("repeat_hash_week_boolean"));
						newRepeatHash
								.put("repeat_hash_end_mode",
										((Double) repeatHash
												.get("repeat_hash_end_mode"))
												.intValue());
						if (((Double) repeatHash
								.get("repeat_hash_end_mode"))
								.intValue() > 0) {
							newRepeatHash
									.put("repeat_hash_end_frequency",
											((Double) repeatHash
													.get("repeat_hash_end_frequency"))
													.intValue() - 1);
						} else {
							newRepeatHash
									.put("repeat_hash_end_frequency",
											((Double) repeatHash
													.get("repeat_hash_end_frequency"))
													.intValue());
						}
						newRepeatHash.put("repeat_hash_end_date",
								new Date((String) repeatHash
										.get("repeat_hash_end_date")));
					}
					String message = cursor.getString(cursor.getColumnIndex("message"));
					int mode = cursor.getInt(cursor.getColumnIndex("mode"));
					int parts = SmsManager.getDefault().divideMessage(message).size();

					Date date = new Date(newTime);
					// Birthday calls use the call time chosen in the preferences.
					if (mode == 1 && type == 1) {
						// Example: "07:30 PM" sets 19:30 on the new date. If parsing fails,
						// timeDate stays at the current time and its hour and minute are used.
						String callTime = getSharedPreferences(Home.prefsName, Context.MODE_PRIVATE).getString("BIRTHDAY_CALL_TIME", null);
						if (callTime != null) {
							SimpleDateFormat sdf = new SimpleDateFormat("hh:mm aa");
							Date timeDate = new Date();
							try {
								timeDate = sdf.parse(callTime);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							date.setHours(timeDate.getHours());
							date.setMinutes(timeDate.getMinutes());
						}
					}
					// The new scheduled time is recorded as the last sent time in the copied map.
					newRepeatHash.put("repeat_hash_last_sent_time", date.getTime());
					String hashString = new MapSerializer().serialize(newRepeatHash);
					String dateString = new SimpleDateFormat(
							"EEE hh:mm aa, dd MMM yyyy").format(date);
					Logger.log("NOVA...............Birthday   schedule call="+dateString);
					long id = database.insertSms(message, dateString, parts,
							date.getTime(), repeatStatus, hashString, type,
							mode);
					// The new row gets the same recipients as the fired row.
					database.copyRecipients(smsId, id);
					if(database.getNextAlarmTime() == (long)-1) {
						scheduleAlarm(id, date.getTime());
					} else if (date.getTime() < database.getNextAlarmTime()) {
						scheduleAlarm(id, date.getTime());
					}
				}
			}
			// This runs for any found row, including one with repeat status 0.
			database.finishRepeat(smsId);
		}
		cursor.close();
		database.close();
		// Both refresh broadcasts are sent even when the row was not found.
		Intent intent = new Intent();
		intent.setAction(getResources().getString(R.string.update_action));
		sendBroadcast(intent);
		Intent updateNavIntent = new Intent();
		updateNavIntent.setAction(getResources().getString(R.string.update_nav_drawer));
		sendBroadcast(updateNavIntent);
	}

	/**
	 * One recipient with operated 0 ends the scan. If every recipient is operated, or none exist,
	 * the SMS status becomes 2 and ReminderBackgroundTask runs.
	 */
	private void markCallOperated() {
		database.open();
		boolean allCallsOperated = true;
		Cursor cursor = database.getRecipientsForSms(smsId);
		if (cursor.moveToFirst()) {
			do {
				if (cursor.getInt(cursor.getColumnIndex("operated")) == 0) {
					allCallsOperated = false;
					break;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		database.close();
		if (allCallsOperated) {
			database.open();
            database.setSmsStatus(smsId, 2);
			database.close(); 
			new ReminderBackgroundTask(CallReminder.this).execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The recipient is marked called before stopAlerts so that markCallOperated counts it.
		if (requestCode == this.requestCode) {
			database.open();
			database.markRecipientCalled(recipientId);
			database.close();
			stopAlerts(true);
			super.onActivityResult(requestCode, resultCode, data);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is treated as an explicit dismiss, not a plain finish.
		dismissCall();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.call_reminder);

		Window w = getWindow(); 
		// These flags show the window over the lock screen, dismiss the keyguard, turn the screen
		// on and keep it on while shown.
		w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		smsId = getIntent().getLongExtra("SMS_ID", -1);
		recipientId = getIntent().getLongExtra("RECIPIENT_ID", -1);
		// The MESSAGE extra must be present, because message.length() is called below.
		message = getIntent().getStringExtra("MESSAGE");

		mainLayout = (RelativeLayout) findViewById(R.id.main_call_reminder_layout);
		RelativeLayout dismiss = (RelativeLayout) findViewById(R.id.call_dismiss);
		RelativeLayout call = (RelativeLayout) findViewById(R.id.call_now);
		RelativeLayout snooze = (RelativeLayout) findViewById(R.id.call_snooze);
		snoozeText = (TextView) findViewById(R.id.snooze_text);
		RelativeLayout reschedule = (RelativeLayout) findViewById(R.id.call_reschedule);
		TextView title = (TextView) findViewById(R.id.caller_name);
		TextView note = (TextView) findViewById(R.id.caller_note);
		TextView contactNumber = (TextView) findViewById(R.id.caller_contact_number);

		database.open();
		String name = database.getRecipientName(recipientId);
		String label = database.getRecipientLabel(recipientId);
		number = database.getRecipientNumber(recipientId);
		database.close();
		title.setText(new StringBuilder(getString(R.string.Call)).append("  ").append(name).toString());
		contactNumber.setText(label);
		if (message.length() != 0) {
			note.setVisibility(View.VISIBLE);
			note.setText(new StringBuilder(getString(R.string.Note)).append(": ").append(message).toString());
		} else {
			note.setVisibility(View.GONE);
		}
		snoozeText.setText(getString(R.string.Snooze_5_min));
		call.setOnClickListener(new CallButtonClickListener(CallReminder.this));
		dismiss.setOnClickListener(new DismissClickListener(CallReminder.this));
		snooze.setOnClickListener(new SnoozeClickListener(CallReminder.this));
		snooze.setOnLongClickListener(new SnoozeTimeLongClickListener(CallReminder.this));
		reschedule.setOnClickListener(new RescheduleClickListener(CallReminder.this));
		// The alert starts once the layout and listeners are in place.
		playAlertSound(CallReminder.this, getDefaultRingtoneUri());
	}

	@Override
	protected void onPause() {
		// Only the ringtone pauses; vibration and flashing continue while the activity is paused.
		if(mediaPlayer != null) {
			if(mediaPlayer.isPlaying())
		    	mediaPlayer.pause();
	    }
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// This restarts a paused ringtone. Once stopAlerts has nulled the player, nothing
		// restarts.
		if(mediaPlayer != null) {
			if(!mediaPlayer.isPlaying())
		    	mediaPlayer.start();
	    }
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		Logger.log("NOVA....CallReminder......onStop....."
				+ "smsId=" + smsId +
				"..recipientId=" + recipientId +
				"....number=" + number);
		super.onStop();
	}
}
