/*
 * Plays phone-state broadcasts to check when a missed call opens MissedCallReminder, then drives
 * that screen: naming the caller once contacts load, turning a snooze into a scheduled call
 * reminder, or calling back. phone sends one state change and idles the main looper so the
 * receiver handles it before the next one. missedCall is ringing followed straight by idle, with
 * no off-hook between.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.ContactsLoadTest;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.activities.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * A call that rang and went idle unanswered opens MissedCallReminder, which names the caller from the
 * contacts and turns a snooze into a call reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class MissedCallReminderTest {

	final Application app = RuntimeEnvironment.getApplication();

	void phone(String state, String number) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idle();
	}

	void missedCall(String number) {
		phone(TelephonyManager.EXTRA_STATE_RINGING, number);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
	}

	@Test
	public void aMissedCallOpensTheScreenWhileTheSettingIsOnAndItsSnoozeSchedulesACallReminder() throws Exception {
		SmsDatabase database = new SmsDatabase(app);
		database.open();
		// The start's birthday rows are not part of this test.
		database.deleteBirthdayEntries();
		// Without the birthday rows and the alarm, the snooze below makes the only scheduled row
		// and sets the only alarm.
		database.clearAlarm();
		database.close();
		long now = System.currentTimeMillis();
		missedCall("+15550201");
		// The intent is kept for later. The remaining calls in this test must start nothing, and
		// the screen is built from this intent further down.
		Intent missed = shadowOf(app).getNextStartedActivity();
		// Ringing, then off-hook, then idle is an answered call, so no screen opens.
		phone(TelephonyManager.EXTRA_STATE_RINGING, "+15550999");
		phone(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		phone(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertNull(shadowOf(app).getNextStartedActivity());
		// With the setting off, the same missed call opens nothing.
		app.getSharedPreferences(Home.prefsName, 0).edit().putBoolean("SHOW_MISSED_CALL", false).commit();
		missedCall("+15550201");
		assertNull(shadowOf(app).getNextStartedActivity());

		assertEquals(MissedCallReminder.class.getName(), missed.getComponent().getClassName());
		assertEquals("+15550201", missed.getStringExtra("MISSED_NUMBER"));
		// MISSED_TIME is text precise only to the minute, so the parsed time can trail the clock
		// by up to a minute. The 90 s tolerance covers that plus the run time.
		assertEquals(new Date().getTime(), new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy").parse(missed.getStringExtra("MISSED_TIME")).getTime(), 90000.0);
		// Opened before the contacts are loaded, it waits for the load to name the caller.
		SmsSchedulerApplicationTrial.contactsLoaded = false;
		ArrayList<Runnable> load = new ArrayList<Runnable>();
		// AsyncTasks are queued in load instead of running, so the screen can be seen waiting
		// before the contacts load runs.
		ShadowPausedAsyncTask.overrideExecutor(load::add);
		MissedCallReminder screen = Robolectric.buildActivity(MissedCallReminder.class, missed).setup().get();
		assertTrue(screen.waitDialog.isShowing());
		// Running the queued load and idling delivers its result. That closes the wait dialog and
		// fills in the caller's name and labelled number from the contacts.
		load.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.waitDialog.isShowing());
		assertEquals("bob Stone", ((TextView) screen.findViewById(R.id.missed_caller_name)).getText().toString());
		assertEquals("Mobile: +1 555-0201", ((TextView) screen.findViewById(R.id.missed_caller_contact_number)).getText().toString());

		// Snooze finishes the screen and stores a call reminder: mode 1, type 0, the missed-call
		// text, set about five minutes ahead (within a minute). The caller's number, name and
		// label are copied into its recipient, and the alarm is armed for it.
		screen.findViewById(R.id.missed_call_snooze).performClick();

		assertTrue(screen.isFinishing());
		database.open();
		Cursor c = database.getSmsForSection(0);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(app.getString(R.string.missed_call), c.getString(c.getColumnIndex("message")));
		assertEquals(1, c.getInt(c.getColumnIndex("mode")));
		assertEquals(0, c.getInt(c.getColumnIndex("type")));
		assertEquals(now + 5 * 60000, c.getLong(c.getColumnIndex("time_millis")), 60000.0);
		long recipientId = database.getRecipientIds(c.getLong(c.getColumnIndex("_id"))).get(0);
		assertEquals("+1 555-0201 bob Stone Mobile", database.getRecipientNumber(recipientId) + " "
				+ database.getRecipientName(recipientId) + " " + database.getRecipientLabel(recipientId));
		assertEquals(c.getLong(c.getColumnIndex("time_millis")), database.getNextAlarmTime());
		c.close();
		database.close();
	}

	@Test
	public void aShortCallerNumberIsShownAsItIsAndCalledBack() throws Exception {
		// Robolectric gives each test a fresh application, so the missed-call setting is back at
		// its default and this call opens the screen.
		missedCall("12345");
		MissedCallReminder screen = Robolectric.buildActivity(MissedCallReminder.class, shadowOf(app).getNextStartedActivity()).setup().get();

		// The short number is shown exactly as it arrived, with no formatting.
		assertEquals("12345", ((TextView) screen.findViewById(R.id.missed_caller_name)).getText().toString());
		// Call now starts ACTION_CALL for the raw number and finishes the screen.
		screen.findViewById(R.id.missed_call_now).performClick();
		Intent call = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:12345", call.getDataString());
		assertTrue(screen.isFinishing());
	}
}
