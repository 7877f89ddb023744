/*
 * Seeds a call-reminder row and its recipients in SmsDatabase, arms and fires its alarm, builds
 * the CallReminder screens the fired alarm starts, clicks their buttons and reads the stored rows
 * back through calls(). Every media player created during a test is collected into ringtones in
 * creation order, so each screen's ringing can be checked by index. setUp runs AsyncTasks inline
 * and records now, the baseline that calls() measures row times against.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.ContactsLoadTest;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.utils.MapSerializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * A fired call-reminder row opens CallReminder for each recipient, which rings in the phone's normal
 * ringer mode; each button stops the ringing and leaves its recipient marked, and the handled row is
 * done and repeats.
 */
@RunWith(RobolectricTestRunner.class)
public class CallReminderTest {

	final Application app = RuntimeEnvironment.getApplication();
	final SmsDatabase database = new SmsDatabase(app);
	/**
	 * Filled by the create listener in the order players are created, so index 0 is the first
	 * screen that rang; JUnit makes a new instance per test, so each test starts with an empty
	 * list.
	 */
	final ArrayList<ShadowMediaPlayer> ringtones = new ArrayList<ShadowMediaPlayer>();
	long now;

	@Before
	public void setUp() throws Exception {
		// AsyncTasks run on the calling thread, so database work started by a screen or receiver
		// has finished before the next assertion.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> ringtones.add(shadow));
		now = System.currentTimeMillis();
	}

	/** The row's calls as "offset-in-minutes status repeat: number operated, ..." lines, in time order. */
	String calls() {
		StringBuilder rows = new StringBuilder();
		database.open();
		Cursor c = database.getSmsForSection(0);
		Cursor sent = database.getSmsForSection(1);
		for (Cursor cursor : new Cursor[] {sent, c}) {
			while (cursor.moveToNext()) {
				// Rows whose mode column is not 1 are skipped, so only rows seeded like the tests'
				// own appear in the output.
				if (cursor.getInt(cursor.getColumnIndex("mode")) != 1) {
					continue;
				}
				// The offset is rounded to whole minutes from now, so a row due at now + 60000
				// prints 1 and a row one day plus one minute later prints 1441.
				rows.append(Math.round((cursor.getLong(cursor.getColumnIndex("time_millis")) - now) / 60000.0)).append(' ')
						.append(cursor.getInt(cursor.getColumnIndex("status"))).append(' ')
						.append(cursor.getInt(cursor.getColumnIndex("repeat_status"))).append(':');
				Cursor r = database.getRecipientsForSms(cursor.getLong(cursor.getColumnIndex("_id")));
				while (r.moveToNext()) {
					rows.append(' ').append(r.getString(r.getColumnIndex("number"))).append(' ').append(r.getInt(r.getColumnIndex("operated")));
				}
				// Each cursor is closed before database.close(), and the sent section is read
				// before the scheduled one, which is why the handled row leads the expected text.
				r.close();
				rows.append('\n');
			}
			cursor.close();
		}
		database.close();
		return rows.toString();
	}

	@Test
	public void eachButtonHandlesItsRecipientAndTheHandledRowRepeats() throws Exception {
		// Repeat settings are built as a map and stored through MapSerializer; the expected output
		// shows the row coming back one day later, at offset 1441.
		HashMap<String, Object> daily = new HashMap<String, Object>();
		daily.put("repeat_hash_frequency", 1);
		daily.put("repeat_hash_week_boolean", new ArrayList<Boolean>(Arrays.asList(false, false, false, false, false, false, false)));
		daily.put("repeat_hash_end_mode", 0);
		daily.put("repeat_hash_end_frequency", 1);
		daily.put("repeat_hash_end_date", new Date(now));
		database.open();
		database.deleteBirthdayEntries();
		// Due one minute from now, so calls() prints the original row at offset 1.
		long smsId = database.insertSms("Ring back", "", 1, now + 60000, 3, new MapSerializer().serialize(daily), 0, 1);
		for (int i = 1; i <= 5; i++) {
			database.insertRecipient(smsId, "555000" + i, "Name " + i, 2, i, "Mobile");
		}
		database.armNextScheduled(app);
		database.close();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Only the alarm whose saved intent carries this row's SMS_ID is fired.
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getLongExtra("SMS_ID", -1) == smsId) {
				alarms.fireAlarm(alarm);
			}
		}
		// Idling the main looper lets the fired broadcast run and start one CallReminder per
		// recipient.
		shadowOf(Looper.getMainLooper()).idle();

		CallReminder[] screens = new CallReminder[5];
		// Filling from index 4 down makes screens[0] the screen for recipient 1, which the
		// caller_name check below confirms.
		for (int i = 4; i >= 0; i--) {
			// The last one started comes first.
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(CallReminder.class.getName(), started.getComponent().getClassName());
			screens[i] = Robolectric.buildActivity(CallReminder.class, started).setup().get();
		}
		assertEquals("Call  Name 1", ((TextView) screens[0].findViewById(R.id.caller_name)).getText().toString());
		assertEquals("Mobile", ((TextView) screens[0].findViewById(R.id.caller_contact_number)).getText().toString());
		assertEquals("Note: Ring back", ((TextView) screens[0].findViewById(R.id.caller_note)).getText().toString());
		// The screens were started from the last to the first, so ringtones.get(4) is screens[0]'s.
		assertEquals(5, ringtones.size());
		for (ShadowMediaPlayer ringtone : ringtones) {
			assertEquals(ShadowMediaPlayer.State.STARTED, ringtone.getState());
		}

		// Call now ends only screens[0]'s player (index 4), while screens[1]'s (index 3) keeps
		// ringing, and it starts ACTION_CALL for that recipient's number for a result.
		screens[0].findViewById(R.id.call_now).performClick();
		assertEquals(ShadowMediaPlayer.State.END, ringtones.get(4).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, ringtones.get(3).getState());
		ShadowActivity.IntentForResult call = shadowOf(screens[0]).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CALL, call.intent.getAction());
		assertEquals("tel:5550001", call.intent.getDataString());
		// Delivering the call's result is what lets screens[0] finish.
		shadowOf(screens[0]).receiveResult(call.intent, Activity.RESULT_OK, null);
		screens[1].findViewById(R.id.call_dismiss).performClick();
		// The snooze click is bracketed by two clock readings, so the snoozed alarm can be checked
		// to fall five minutes after a time inside that window.
		long beforeSnooze = System.currentTimeMillis();
		screens[2].findViewById(R.id.call_snooze).performClick();
		long afterSnooze = System.currentTimeMillis();
		// A long press offers a list of snooze choices; position 3 produces the row at offset 30
		// in the expected output.
		screens[3].findViewById(R.id.call_snooze).performLongClick();
		ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.matches_list);
		choices.getAdapter().getView(3, null, choices).performClick();
		screens[4].findViewById(R.id.call_reschedule).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Intent reschedule = shadowOf(screens[4]).getNextStartedActivity();
		assertEquals(ScheduleNewSms.class.getName(), reschedule.getComponent().getClassName());
		assertEquals(1, reschedule.getIntExtra("MODE", -1));
		assertEquals("5550005", reschedule.getStringExtra("INTENTNUMBER"));
		assertEquals("Ring back", reschedule.getStringExtra("CALLREMINDERMESSAGE"));
		// Every button leaves its screen finishing with its player ended; screens[i] owns
		// ringtones.get(4 - i) because the screens were started last to first.
		for (int i = 0; i < 5; i++) {
			assertTrue(screens[i].isFinishing());
			assertEquals(ShadowMediaPlayer.State.END, ringtones.get(4 - i).getState());
		}
		// The handled row reads status 2 with per-recipient operated codes 3 (call now), 4
		// (dismiss), 5 (both snoozes) and 6 (reschedule); each snooze adds a one-recipient row at
		// 5 and 30 minutes, and the repeat copy at 1441 carries all five recipients reset to 0 and
		// repeat status 3.
		assertEquals("1 2 0: 5550001 3 5550002 4 5550003 5 5550004 5 5550005 6\n"
				+ "5 0 0: 5550003 0\n"
				+ "30 0 0: 5550004 0\n"
				+ "1441 0 3: 5550001 0 5550002 0 5550003 0 5550004 0 5550005 0\n", calls());
		database.open();
		// The five-minute snooze is the earliest pending row, so it holds the next alarm time.
		long snoozed = database.getNextAlarmTime();
		assertTrue(snoozed >= beforeSnooze + 5 * 60000 && snoozed <= afterSnooze + 5 * 60000);
		database.close();
	}

	@Test
	public void aReminderRebuiltDuringTheCallStopsItsNewRingingWhenTheCallEnds() throws Exception {
		database.open();
		long smsId = database.insertSms("Ring back", "", 1, now, 0, "", 0, 1);
		long recipientId = database.insertRecipient(smsId, "5550001", "Name 1", 2, 1, "Mobile");
		database.close();
		// Built directly from the extras an alarm would carry, without firing one.
		ActivityController<CallReminder> screen = Robolectric.buildActivity(CallReminder.class, new Intent(app, CallReminder.class)
				.putExtra("SMS_ID", smsId).putExtra("RECIPIENT_ID", recipientId).putExtra("MESSAGE", "Ring back")).setup();
		screen.get().findViewById(R.id.call_now).performClick();
		// The call intent is taken from the first instance before recreate() replaces it.
		Intent call = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
		// The system may rebuild the screen behind the call; the rebuilt one rings again.
		screen.recreate();
		// Index 1 is the player created by the rebuilt screen; index 0 belonged to the one it
		// replaced.
		assertEquals(ShadowMediaPlayer.State.STARTED, ringtones.get(1).getState());
		// The result reaches the rebuilt screen, which finishes and ends its own player.
		shadowOf(screen.get()).receiveResult(call, Activity.RESULT_OK, null);
		assertTrue(screen.get().isFinishing());
		assertEquals(ShadowMediaPlayer.State.END, ringtones.get(1).getState());
	}
}
