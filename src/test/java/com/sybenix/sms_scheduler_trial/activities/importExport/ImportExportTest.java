/*
 * Tests the Import/Export screen, reached through drawer row 6, against a real SmsDatabase and the
 * CSV file in external storage. setUp makes AsyncTasks run inline, opens the database and calls
 * its two birthday cancel methods. Each test closes the database before launching Home and reopens
 * it to check results. schedule inserts messages and recipients directly, tapAndAnswer taps a
 * radio button and answers the confirmation it opens, and scheduled dumps every scheduled message
 * without ids. That dump lets an export followed by an import be compared as text. The tests cover
 * the question asked before export, an empty export, merging an import with alarm rescheduling, a
 * missing file and a full round trip.
 */
package com.sybenix.sms_scheduler_trial.activities.importExport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.ContactsLoadTest;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.Start;
import com.sybenix.sms_scheduler_trial.utils.MapSerializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Import/Export screen (drawer row 6): export to and import from SmsSchedulerFree.orvo.csv.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {

	final Application app = RuntimeEnvironment.getApplication();
	final SmsDatabase database = new SmsDatabase(app);
	/**
	 * The same path the screen writes and reads, as its dialog text names the file; tests delete
	 * or write it directly.
	 */
	final File file = new File(Environment.getExternalStorageDirectory(), "SmsSchedulerFree.orvo.csv");
	/**
	 * Taken once per test, so scheduled times and the expected alarm time compare exactly.
	 */
	long now;
	/**
	 * A running count across schedule calls within one test. It keeps recipients distinct: the
	 * first gets number 555011 and contact id 1, the next 555012 and contact id 2.
	 */
	int numbers;

	@Before
	public void setUp() throws Exception {
		// AsyncTask bodies run on the calling thread, so once idle() returns the export or import
		// has finished and its toast can be read.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		now = System.currentTimeMillis();
		database.open();
		database.cancelBirthdaySms(app);
		database.cancelBirthdayCalls(app);
	}

	long schedule(String message, long time, int mode, int type, int repeat, String repeatString, String... names) {
		// The date string is fixed display text; time is the value that drives ordering and
		// alarms.
		long smsId = database.insertSms(message, "Mon 09:00 AM, 01 Jan 2035", 1, time, repeat, repeatString, type, mode);
		for (String name : names) {
			numbers++;
			database.insertRecipient(smsId, "55501" + numbers, name, 2, numbers, "Mobile");
		}
		return smsId;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts Home and opens the Import/Export row of the drawer, as a user does. */
	static Activity openImportExport() throws Exception {
		Activity home = Start.launch();
		Start.select(home, 6);
		return home;
	}

	static RadioButton radio(Activity home, int id) {
		return (RadioButton) home.findViewById(id);
	}

	/** Taps the radio button, then Yes or No in the confirmation dialog it opens. */
	static Dialog tapAndAnswer(Activity home, int radioId, boolean yes) {
		radio(home, radioId).performClick();
		// Idling after the tap lets the confirmation dialog appear before it is looked up.
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(yes ? R.id.confirmation_dialog_yes_button : R.id.confirmation_dialog_no_button).performClick();
		// Idling after the answer lets the task, its toast and the dialog's dismissal finish.
		idle();
		return dialog;
	}

	static String dialogText(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.confirmation_dialog_text)).getText().toString();
	}

	/** The scheduled messages with their recipients, without ids. */
	String scheduled() {
		StringBuilder dump = new StringBuilder();
		Cursor sms = database.getSmsForSection(0);
		while (sms.moveToNext()) {
			// Ids are left out so that rows rebuilt under other ids still compare equal. Values
			// are joined with '|', one line per message followed by one line per recipient.
			for (String column : new String[] {"mode", "message", "date", "time_millis", "msg_parts", "status",
					"repeat_status", "repeat_string", "type"}) {
				dump.append(sms.getString(sms.getColumnIndex(column))).append('|');
			}
			dump.append('\n');
			Cursor recipients = database.getRecipientsForSms(sms.getLong(sms.getColumnIndex("_id")));
			while (recipients.moveToNext()) {
				for (String column : new String[] {"number", "label", "contact_id", "sent", "deliver", "operated",
						"display_name", "recipient_type"}) {
					dump.append(recipients.getString(recipients.getColumnIndex(column))).append('|');
				}
				dump.append('\n');
			}
			// Each recipient cursor is closed before the next message is read.
			recipients.close();
		}
		sms.close();
		return dump.toString();
	}

	@Test
	public void exportAsksFirstThenWritesTheFile() throws Exception {
		// Deleting first stops a file left by another test from passing the check. No leaves the
		// radio unchecked and writes nothing; Yes writes a non-empty file, shows a toast and
		// closes the dialog.
		file.delete();
		schedule("See you at noon", now + 60000, 0, 0, 0, "", "Alice Martin");
		database.close();
		Activity home = openImportExport();
		assertEquals("Import/Export", home.getActionBar().getTitle());

		Dialog dialog = tapAndAnswer(home, R.id.export_radio, false);
		assertEquals("Export the scheduled messages to the file SmsSchedulerFree.orvo.csv", dialogText(dialog));
		assertFalse(radio(home, R.id.export_radio).isChecked());
		assertFalse(file.exists());

		tapAndAnswer(home, R.id.export_radio, true);
		assertEquals("The scheduled messages were exported.", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(file.length() > 0);
	}

	@Test
	public void withNothingScheduledExportOnlySaysSo() throws Exception {
		database.close();
		Activity home = openImportExport();
		radio(home, R.id.export_radio).performClick();
		idle();
		assertEquals("There are no scheduled messages to export.", ShadowToast.getTextOfLatestToast());
		// With nothing scheduled, only a toast appears and no confirmation dialog is ever created.
		assertNull(ShadowDialog.getLatestDialog());
	}

	/** The file's first line is a header with no message before it: it must not arm or cancel any alarm. */
	@Test
	public void importAddsTheMessagesAndMovesTheAlarmToAnEarlierOne() throws Exception {
		// The existing message is armed for two hours ahead; the file adds one message one hour
		// ahead and one three hours ahead.
		schedule("Already here", now + 7200000, 0, 0, 0, "", "Eve Novak");
		database.armNextScheduled(app);
		database.close();
		String sms = "\"_id\",\"mode\",\"message\",\"date\",\"time_millis\",\"msg_parts\",\"status\",\"repeat_status\","
				+ "\"repeat_string\",\"type\"\n";
		String recipient = "\"recipient_id\",\"sms_id\",\"number\",\"label\",\"contact_id\",\"sent\",\"deliver\",\"sent_milis\","
				+ "\"deliver_milis\",\"operated\",\"display_name\",\"recipient_type\",\"pi_number\"\n";
		FileWriter writer = new FileWriter(file);
		// In each recipient row, the sms_id field (7 or 8) ties the recipient to the message row
		// above it.
		writer.write(sms + "\"7\",\"0\",\"Imported early\",\"d\",\"" + (now + 3600000) + "\",\"1\",\"0\",\"0\",\"\",\"0\",\"\"\n"
				+ recipient + "\"11\",\"7\",\"5550101\",\"Mobile\",\"1\",\"0\",\"0\",\"0\",\"0\",\"0\",\"Alice Martin\",\"2\",\"0\"\n"
				+ "\"12\",\"7\",\"5550201\",\"Work\",\"2\",\"0\",\"0\",\"0\",\"0\",\"0\",\"Bob Stone\",\"2\",\"0\"\n"
				+ sms + "\"8\",\"1\",\"Imported late\",\"d\",\"" + (now + 10800000) + "\",\"1\",\"0\",\"0\",\"\",\"0\",\"\"\n"
				+ recipient + "\"13\",\"8\",\"5550301\",\"Home\",\"3\",\"0\",\"0\",\"0\",\"0\",\"0\",\"Carla Diaz\",\"2\",\"0\"\n");
		writer.close();
		Activity home = openImportExport();

		Dialog dialog = tapAndAnswer(home, R.id.import_radio, true);
		assertEquals("Add the scheduled messages of the file SmsSchedulerFree.orvo.csv", dialogText(dialog));
		// Import merges rather than replaces: the one message already stored plus the two from the
		// file make three.
		assertEquals("The scheduled messages were imported.", ShadowToast.getTextOfLatestToast());

		database.open();
		assertEquals(3, database.getSmsCount(0));
		// The first row of section 0 is the message due earliest, here the one from the file at
		// one hour ahead.
		Cursor early = database.getSmsForSection(0);
		early.moveToFirst();
		long earlyId = early.getLong(early.getColumnIndex("_id"));
		assertEquals("Imported early", early.getString(early.getColumnIndex("message")));
		early.close();
		ArrayList<Long> recipientIds = database.getRecipientIds(earlyId);
		// Recipient ids come back in file order, so index 1 is the second recipient of message 7.
		assertEquals("Bob Stone", database.getRecipientName(recipientIds.get(1)));
		assertEquals(now + 3600000, database.getNextAlarmTime());
		database.close();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		// The alarm moved from two hours ahead to one. Its intent carries the early message's
		// SMS_ID and both of its recipient ids.
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		assertEquals(now + 3600000, alarm.triggerAtTime);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(earlyId, intent.getLongExtra("SMS_ID", -1));
		assertArrayEquals(new long[] {recipientIds.get(0), recipientIds.get(1)}, intent.getLongArrayExtra("RECIPIENT_IDS"));
	}

	@Test
	public void importWithoutTheFileSaysItWasNotFound() throws Exception {
		// With no file, No leaves the radio unchecked. Yes shows the not-found toast and adds
		// nothing.
		file.delete();
		database.close();
		Activity home = openImportExport();

		tapAndAnswer(home, R.id.import_radio, false);
		assertFalse(radio(home, R.id.import_radio).isChecked());

		tapAndAnswer(home, R.id.import_radio, true);
		assertEquals("The file to import was not found.", ShadowToast.getTextOfLatestToast());
		database.open();
		assertEquals(0, database.getSmsCount(0));
	}

	@Test
	public void anExportedFileImportedAgainGivesTheSameScheduledMessages() throws Exception {
		HashMap<String, Object> repeat = new HashMap<String, Object>();
		repeat.put("repeat_hash_frequency", 2);
		repeat.put("repeat_hash_end_mode", 1);
		repeat.put("repeat_hash_end_frequency", 5);
		// The message holds a comma, double quotes, an apostrophe and a newline, and the repeat
		// string is a serialized map. Both must survive the write and the read.
		schedule("Lunch, at \"Rosa's\"?\nBring the list", now + 60000, 0, 0, 3, new MapSerializer().serialize(repeat),
				"Alice Martin", "Bob Stone");
		schedule("Call about the car", now + 120000, 1, 0, 0, "", "Carla Diaz");
		schedule("Happy birthday", now + 180000, 0, 1, 6, "", "David Okafor");
		// The dump is taken while the test's handle is open; the handle is closed before Home is
		// launched.
		String before = scheduled();
		database.close();
		Activity home = openImportExport();
		tapAndAnswer(home, R.id.export_radio, true);

		database.open();
		// Ids are collected and the cursor closed before any row is deleted.
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor sms = database.getSmsForSection(0);
		while (sms.moveToNext()) {
			ids.add(sms.getLong(sms.getColumnIndex("_id")));
		}
		sms.close();
		for (long id : ids) {
			database.deleteSms(id, app);
		}
		assertEquals("", scheduled());
		database.close();

		// The same screen imports the file it just exported, and the dump must match the one taken
		// before export.
		tapAndAnswer(home, R.id.import_radio, true);
		assertEquals("The scheduled messages were imported.", ShadowToast.getTextOfLatestToast());
		database.open();
		assertEquals(before, scheduled());
	}
}
