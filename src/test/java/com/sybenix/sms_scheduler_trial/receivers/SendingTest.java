/*
 * Runs rows through the real send path: an alarm fires the receiver, SmsManager's shadow records
 * what was sent, and the test replays the sent and delivery PendingIntents with RESULT_OK as the
 * radio would. schedule writes a row with its part count taken from divideMessage. fire and report
 * close the test's connection while a broadcast is handled and reopen it afterwards, and status
 * reads the row back.
 */
package com.sybenix.sms_scheduler_trial.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.SmsManager;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.activities.scheduleSms.CallReminder;
import com.sybenix.sms_scheduler_trial.utils.MapSerializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The alarm's receiver sends, the sent and delivery reports mark, a repeat gets its next row, a boot re-arms.
 */
@RunWith(RobolectricTestRunner.class)
public class SendingTest {

	/**
	 * Long enough that divideMessage splits it into two parts, so each recipient gets two sent
	 * intents and two delivery intents.
	 */
	static final String TWO_PARTS = "A message long enough to need two parts. A message long enough to need two parts. "
			+ "A message long enough to need two parts. A message long enough to need two parts.";

	final Application app = RuntimeEnvironment.getApplication();
	final SmsDatabase database = new SmsDatabase(app);
	final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
	long now;

	@Before
	public void setUp() {
		// AsyncTasks run inline, so receiver work done through them is complete after each idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		now = System.currentTimeMillis();
		database.open();
		// the birthday rows that the contacts load at start scheduled go: each test starts with no messages
		database.cancelBirthdaySms(app);
		database.cancelBirthdayCalls(app);
	}

	long schedule(String message, long time, int mode, int repeat, String repeatString, String... numbers) {
		// The stored part count comes from divideMessage: 2 for TWO_PARTS, matching the two parts
		// the send produces.
		long smsId = database.insertSms(message, "", SmsManager.getDefault().divideMessage(message).size(), time, repeat,
				repeatString, 0, mode);
		for (String number : numbers) {
			// Each number becomes one recipient named after it, in argument order.
			database.insertRecipient(smsId, number, "Name " + number, 1, -1, "Mobile");
		}
		return smsId;
	}

	/** Fires the one armed alarm. */
	void fire() throws Exception {
		database.close();
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		database.open();
	}

	void report(PendingIntent reportIntent) throws Exception {
		database.close();
		reportIntent.send(app, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		database.open();
	}

	int status(long smsId) {
		Cursor c = database.getSms(smsId);
		c.moveToFirst();
		int status = c.getInt(c.getColumnIndex("status"));
		c.close();
		return status;
	}

	ShadowSmsManager.TextMultipartParams lastSent() {
		return shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	@Test
	public void theAlarmSendsTheMessageOrStartsTheCallAndArmsTheNextRow() throws Exception {
		// An SMS to two numbers a minute ahead and a call reminder a minute after it, so the alarm
		// goes to the SMS first.
		long smsId = schedule(TWO_PARTS, now + 60000, 0, 0, "", "5550001", "5550002");
		long callId = schedule("Ring back", now + 120000, 1, 0, "", "5550003");
		database.armNextScheduled(app);

		fire();

		// The last multipart send is to the second recipient, so recipients are sent in insertion
		// order.
		assertEquals("5550002", lastSent().getDestinationAddress());
		assertEquals(2, lastSent().getParts().size());
		// Index 1 holds the second part's report intents. They target SentReceiver and
		// DeliveryReceiver and carry the recipient and message ids.
		Intent sentReport = shadowOf(lastSent().getSentIntents().get(1)).getSavedIntent();
		Intent deliveryReport = shadowOf(lastSent().getDeliveryIntents().get(1)).getSavedIntent();
		assertEquals(SentReceiver.class.getName(), sentReport.getComponent().getClassName());
		assertEquals(DeliveryReceiver.class.getName(), deliveryReport.getComponent().getClassName());
		long secondRecipient = database.getRecipientIds(smsId).get(1);
		assertEquals(secondRecipient, sentReport.getLongExtra("RECIPIENT_ID", -1));
		assertEquals(smsId, deliveryReport.getLongExtra("SMS_ID", -1));
		// Status is 1 right after sending, before any report comes back.
		assertEquals(1, status(smsId));
		List<String> actions = new ArrayList<String>();
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			actions.add(broadcast.getAction());
		}
		assertTrue(actions.containsAll(Arrays.asList(app.getString(R.string.update_action), app.getString(R.string.update_nav_drawer))));
		// The alarm then moves to the call row.
		assertEquals(now + 120000, database.getNextAlarmTime());

		fire();

		// A call row sends nothing: it starts CallReminder with its ids and text. With no row
		// left, the alarm time reads -1.
		Intent reminder = shadowOf(app).getNextStartedActivity();
		assertEquals(CallReminder.class.getName(), reminder.getComponent().getClassName());
		assertEquals(callId, reminder.getLongExtra("SMS_ID", -1));
		assertEquals((long) database.getRecipientIds(callId).get(0), reminder.getLongExtra("RECIPIENT_ID", -1));
		assertEquals("Ring back", reminder.getStringExtra("MESSAGE"));
		assertEquals(-1, database.getNextAlarmTime());
		database.close();
	}

	@Test
	public void sentReportsMarkTheMessageSentAndARepeatGetsItsNextRow() throws Exception {
		// A daily repeat: every 1 day, no weekdays picked, ending after a count of 3.
		HashMap<String, Object> daily = new HashMap<String, Object>();
		daily.put("repeat_hash_frequency", 1);
		daily.put("repeat_hash_week_boolean", new ArrayList<Boolean>(Arrays.asList(false, false, false, false, false, false, false)));
		daily.put("repeat_hash_end_mode", 1);
		daily.put("repeat_hash_end_frequency", 3);
		daily.put("repeat_hash_end_date", new Date(now));
		long smsId = schedule(TWO_PARTS, now + 60000, 0, 3, new MapSerializer().serialize(daily), "5550001");
		database.armNextScheduled(app);
		fire();

		// The first part's report leaves status at 1, and the second, last part's report makes it
		// 2.
		report(lastSent().getSentIntents().get(0));
		assertEquals(1, status(smsId));
		report(lastSent().getSentIntents().get(1));

		assertEquals(2, status(smsId));
		// The repeat writes a new scheduled row one day later, at now + 60000 + 86400000 ms. Its
		// end count is down from 3 to 2 (it reads back as a double), it has the same recipient,
		// and the alarm is armed for its time. The old row's repeat_status goes to 0.
		Cursor next = database.getSmsForSection(0);
		assertEquals(1, next.getCount());
		next.moveToFirst();
		long nextId = next.getLong(next.getColumnIndex("_id"));
		assertEquals(now + 60000 + 24 * 3600000L, next.getLong(next.getColumnIndex("time_millis")));
		assertEquals(2.0, new MapSerializer().deserialize(next.getString(next.getColumnIndex("repeat_string"))).get("repeat_hash_end_frequency"));
		next.close();
		assertEquals("5550001", database.getRecipientNumber(database.getRecipientIds(nextId).get(0)));
		assertEquals(now + 60000 + 24 * 3600000L, alarms.peekNextScheduledAlarm().triggerAtTime);
		Cursor old = database.getSms(smsId);
		old.moveToFirst();
		assertEquals(0, old.getInt(old.getColumnIndex("repeat_status")));
		old.close();
		database.close();
	}

	@Test
	public void deliveryReportsMarkEachRecipientDeliveredAndTheMessageDelivered() throws Exception {
		long smsId = schedule(TWO_PARTS, now + 60000, 0, 0, "", "5550001", "5550002");
		database.armNextScheduled(app);
		fire();
		ArrayList<Long> recipientIds = database.getRecipientIds(smsId);

		// Each recipient's reports come through its own request code, with its own id.
		for (long recipientId : recipientIds) {
			// FLAG_NO_CREATE returns the intent made for this recipient's request code; extras
			// play no part in the match. Each intent is replayed twice, once per part.
			PendingIntent sent = PendingIntent.getBroadcast(app, (int) recipientId, new Intent(app, SentReceiver.class), PendingIntent.FLAG_NO_CREATE);
			report(sent);
			report(sent);
		}
		// Every part sent for both recipients gives status 2, and every part delivered gives 3.
		assertEquals(2, status(smsId));
		for (long recipientId : recipientIds) {
			PendingIntent delivered = PendingIntent.getBroadcast(app, (int) recipientId, new Intent(app, DeliveryReceiver.class), PendingIntent.FLAG_NO_CREATE);
			report(delivered);
			report(delivered);
		}

		assertEquals(3, status(smsId));
		for (long recipientId : recipientIds) {
			// Each recipient counts both sent parts and is marked delivered.
			assertEquals(2, database.getSentCount(smsId, recipientId));
			assertTrue(database.isDelivered(recipientId));
		}
		database.close();
	}

	@Test
	public void afterABootTheAlarmIsArmedForTheNextRowOrCleared() throws Exception {
		// A row an hour past due, with no alarm armed before the boot broadcast.
		long missed = schedule("Missed while off", now - 3600000, 0, 0, "", "5550001");
		database.close();

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The boot arms the overdue row for about three minutes out: the trigger lies between the
		// start time plus 180000 ms and the current time plus 180000 ms.
		assertTrue(alarm.triggerAtTime >= now + 180000 && alarm.triggerAtTime <= System.currentTimeMillis() + 180000);
		assertEquals(missed, shadowOf(alarm.operation).getSavedIntent().getLongExtra("SMS_ID", -1));

		database.open();
		// Once the row has status 2, a boot finds nothing to arm and the alarm time reads -1.
		database.setSmsStatus(missed, 2);
		database.close();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		database.open();
		assertEquals(-1, database.getNextAlarmTime());
		database.close();
	}
}
