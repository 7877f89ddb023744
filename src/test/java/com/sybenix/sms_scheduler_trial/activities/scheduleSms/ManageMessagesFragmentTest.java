/*
 * Drives Home's message lists against rows written straight into the database, then checks what
 * the screen shows and what the database and alarm hold afterwards. Each test inserts messages and
 * recipients through add on the connection opened in setUp, closes it, and only then launches
 * Home, so the screen loads exactly those rows. The static helpers reach into the live views:
 * openSection taps a drawer row and idles, row builds a fresh row view from the list's adapter,
 * and text and icon read its fields. AsyncTasks run inline, so loads finish during the idle that
 * follows each step.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.Start;
import com.sybenix.sms_scheduler_trial.models.Sms;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/**
 * The Scheduled, Sent and Drafts lists, opened through Home's drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageMessagesFragmentTest {

	/**
	 * One connection serves the whole test: each test closes it before Home launches and reopens
	 * it only to check results.
	 */
	final SmsDatabase database = new SmsDatabase(RuntimeEnvironment.getApplication());
	long now;
	/**
	 * Counter behind the recipient numbers that add makes. JUnit builds a new instance for every
	 * test, so each test starts at 0 and its first recipient is 5550101.
	 */
	int numbers;

	@Before
	public void setUp() {
		// AsyncTasks run on the calling thread as soon as they are executed, so a database load is
		// done by the time the looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		now = System.currentTimeMillis();
		database.open();
		// the birthday rows that the contacts load at start scheduled go: each test starts with no messages
		database.cancelBirthdaySms(RuntimeEnvironment.getApplication());
		database.cancelBirthdayCalls(RuntimeEnvironment.getApplication());
	}

	long add(String message, long time, int status, int mode, int type, int repeat, String... names) {
		// The row goes in with one part, no group text and no repeat string, and its status is set
		// by the next call.
		long smsId = database.insertSms(message, "", 1, time, repeat, "", type, mode);
		database.setSmsStatus(smsId, status);
		for (String name : names) {
			// Numbers run 5550101, 5550102 and so on in insertion order across the whole test. The
			// filter test relies on this: the fourth recipient made there gets 5550104.
			database.insertRecipient(smsId, "555010" + (++numbers), name, 2, 1, "Mobile");
		}
		return smsId;
	}

	static void idle() {
		// Advances the main looper's clock by one second and runs everything that falls due, so
		// short delayed posts run too, not only tasks already queued.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * The row index serves as both position and id. In these tests 1 is Sent and 2 is Drafts.
	 */
	static void openSection(Activity home, int row) {
		((ListView) home.findViewById(R.id.navigation_drawer)).performItemClick(null, row, row);
		idle();
	}

	static ListView list(Activity home) {
		return (ListView) home.findViewById(R.id.manage_messages_list);
	}

	static View row(Activity home, int position) {
		// A null convertView makes the adapter inflate and bind a new row every time, so rows past
		// the visible area can be read without layout or scrolling.
		return list(home).getAdapter().getView(position, null, list(home));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int icon(View row) {
		// Returns the resource id the row's status drawable was created from, which identifies the
		// icon the adapter picked.
		return shadowOf(((ImageView) row.findViewById(R.id.main_row_image_area)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theListsShowWhatTheDatabaseHolds() throws Exception {
		// Future rows sort by ascending time: this one at +1 min comes before the call at +2 min.
		// Its non-zero repeat shows the repeat icon, which the repeat-0 call row hides.
		add("Happy birthday", now + 60000, 0, 0, 1, 6, "Alice Martin");
		add("Call about the car", now + 120000, 0, 1, 0, 0, "Bob Stone", "Carla Diaz");
		// Status 3 with its recipient marked sent and delivered shows the sent icon. The status-2
		// row below, with no recipient marked, shows the failed one.
		long sent = add("Sent and delivered", now - 60000, 3, 0, 0, 0, "Eve Novak");
		database.markRecipientSent(sent, database.getRecipientIds(sent).get(0));
		database.markRecipientDelivered(sent, database.getRecipientIds(sent).get(0));
		add("Nobody got it", now - 120000, 2, 0, 0, 0, "Alexander Fitzgerald-Smythe Junior", "David Okafor");
		// A mode-1 call row whose recipient was dismissed gets the dismissed-call icon.
		long dismissed = add("Call dismissed", now - 180000, 2, 1, 0, 0, "Alice Martin");
		database.markRecipientDismissed(database.getRecipientIds(dismissed).get(0));
		// These push Sent past its limit. With the three recent rows there are 103 sent, but the
		// title says 100 and the last row, index 99, is Old 96, because the list runs newest first
		// and Old 0 is the newest of these.
		for (int i = 0; i < 100; i++) {
			add("Old " + i, now - 3600000 - i, 2, 0, 0, 0, "Eve Novak");
		}
		database.close();

		Activity home = Start.launch();
		idle();

		// Home opens on Scheduled, and the title counts the rows loaded at launch.
		assertEquals("Scheduled (2)", home.getActionBar().getTitle());
		View birthday = row(home, 0);
		assertEquals("Happy birthday", text(birthday, R.id.main_row_message_area));
		assertEquals("Alice Martin", text(birthday, R.id.main_row_recepient_area));
		assertEquals(View.VISIBLE, birthday.findViewById(R.id.repeat_icon).getVisibility());
		assertEquals(R.drawable.status_scheduled, icon(birthday));
		View call = row(home, 1);
		assertEquals("Bob Stone, Carla Diaz", text(call, R.id.main_row_recepient_area));
		assertEquals(View.GONE, call.findViewById(R.id.repeat_icon).getVisibility());
		assertEquals(R.drawable.status_scheduled_call, icon(call));

		openSection(home, 1);
		assertEquals("Sent (100)", home.getActionBar().getTitle());
		assertEquals(R.drawable.status_sent, icon(row(home, 0)));
		assertEquals(R.drawable.status_failed, icon(row(home, 1)));
		// a first name over 30 characters is cut, and the others are counted
		assertEquals("Alexander Fitzgerald-Smythe Ju +1", text(row(home, 1), R.id.main_row_recepient_area) + " " + text(row(home, 1), R.id.main_row_extra_recepient_area));
		assertEquals(R.drawable.status_call_dismiss, icon(row(home, 2)));
		assertEquals("Old 96", text(row(home, 99), R.id.main_row_message_area));

		openSection(home, 2);
		// Nothing was stored as a draft, so the section shows its blank layout with the drafts
		// heading instead of the list.
		assertEquals("Drafts (0)", home.getActionBar().getTitle());
		assertEquals(View.VISIBLE, home.findViewById(R.id.manage_messages_blank_layout).getVisibility());
		assertEquals(home.getString(R.string.draft_blank_text_heading), text(home.findViewById(android.R.id.content), R.id.manage_messages_blank_text_heading));
	}

	@Test
	public void theFilterKeepsMatchingNamesOrNumbersAndClearShowsAll() throws Exception {
		add("One", now + 60000, 0, 0, 0, 0, "Alice Martin");
		add("Two", now + 120000, 0, 0, 0, 0, "Bob Stone", "Carla Diaz");
		add("Three", now + 180000, 0, 0, 0, 0, "David Okafor");
		database.close();
		Activity home = Start.launch();
		idle();
		EditText filter = (EditText) home.findViewById(R.id.manage_messages_filter_text);
		ImageView clear = (ImageView) home.findViewById(R.id.manage_messages_clear_filter_button);

		// The query is trimmed and matched against recipient names without case. Only the second
		// message has a matching recipient, so one row stays and the title count follows the
		// filter.
		filter.setText(" carla ");
		assertEquals(1, list(home).getAdapter().getCount());
		assertEquals("Two", text(row(home, 0), R.id.main_row_message_area));
		assertEquals("Scheduled (1)", home.getActionBar().getTitle());
		// While the filter holds text the button shows the cancel icon. Once cleared it goes back
		// to the search icon.
		assertEquals(R.drawable.ic_action_cancel, shadowOf(clear.getDrawable()).getCreatedFromResId());
		// Numbers match too: 5550104 is the fourth recipient made, the one on Three.
		filter.setText("5550104");
		assertEquals("Three", text(row(home, 0), R.id.main_row_message_area));

		// Clearing empties the field and restores all three rows and the full count.
		clear.performClick();

		assertEquals("", filter.getText().toString());
		assertEquals(3, list(home).getAdapter().getCount());
		assertEquals("Scheduled (3)", home.getActionBar().getTitle());
		assertEquals(R.drawable.ic_action_search, shadowOf(clear.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void aSwipedMessageComesBackOnUndoAndGoesWithItsAlarmWhenTheUndoLapses() throws Exception {
		long first = add("First", now + 60000, 0, 0, 0, 0, "Alice Martin");
		long second = add("Second", now + 120000, 0, 0, 0, 0, "Bob Stone");
		// Arms the alarm for the earliest scheduled row, the first message, so deleting that row
		// has to move the alarm.
		database.armNextScheduled(RuntimeEnvironment.getApplication());
		database.close();
		Activity home = Start.launch();
		idle();
		de.timroes.android.listview.EnhancedListView listView = (de.timroes.android.listview.EnhancedListView) list(home);

		// Swipe-deletes the top row. It leaves the list and the count at once, and the undo popup
		// names its recipient.
		listView.delete(0);
		idle();
		assertEquals("Scheduled (1)", home.getActionBar().getTitle());
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("Deleted 'Alice Martin'", text(popup, de.timroes.android.listview.R.id.text));
		// Undo puts the row back in its old place at the top.
		popup.findViewById(de.timroes.android.listview.R.id.undo).performClick();
		idle();
		assertEquals("Scheduled (2)", home.getActionBar().getTitle());
		assertEquals("First", text(row(home, 0), R.id.main_row_message_area));

		// Deleted again, this time without undo. The checks below come after switching to Sent,
		// and by then the row and its recipients are gone from the database.
		listView.delete(0);
		idle();
		openSection(home, 1);

		database.open();
		assertFalse(database.getSms(first).moveToFirst());
		assertEquals(0, database.getRecipientIds(first).size());
		// The alarm has moved to the second message: both the stored next time and the pending
		// alarm's SMS_ID now point to it.
		assertEquals(now + 120000, database.getNextAlarmTime());
		database.close();
		AlarmManager alarmManager = (AlarmManager) home.getSystemService(Activity.ALARM_SERVICE);
		assertEquals(second, shadowOf(shadowOf(alarmManager).peekNextScheduledAlarm().operation).getSavedIntent().getLongExtra("SMS_ID", -1));
		// The drawer count for Scheduled has dropped to one.
		assertTrue(Start.drawerRows(home).startsWith("Scheduled 1\n"));
	}

	@Test
	public void aTappedRowOpensForEditingOrForARescheduleWhenSent() throws Exception {
		long scheduled = add("Later", now + 60000, 0, 1, 0, 0, "Alice Martin");
		long sent = add("Earlier", now - 60000, 2, 0, 0, 0, "Bob Stone");
		database.close();
		Activity home = Start.launch();
		idle();

		// Tapping a Scheduled row opens EditScheduledSms with the parceled message and its mode.
		// The default in each extra read is the opposite of the expected value, so a missing extra
		// fails.
		list(home).performItemClick(row(home, 0), 0, 0);
		Intent edit = shadowOf(home).getNextStartedActivity();
		assertEquals(EditScheduledSms.class.getName(), edit.getComponent().getClassName());
		assertEquals(scheduled, ((Sms) edit.getParcelableExtra("SMS DATA")).id);
		assertEquals(1, edit.getIntExtra("MODE", -1));
		assertFalse(edit.getBooleanExtra("IS RESCHEDULE", true));

		openSection(home, 1);
		// A row from Sent opens the same way but is flagged as a reschedule.
		list(home).performItemClick(row(home, 0), 0, 0);
		Intent reschedule = shadowOf(home).getNextStartedActivity();
		assertEquals(sent, ((Sms) reschedule.getParcelableExtra("SMS DATA")).id);
		assertTrue(reschedule.getBooleanExtra("IS RESCHEDULE", false));
	}

	@Test
	public void theShownListReloadsWhenAMessageIsSent() throws Exception {
		add("Going out", now + 60000, 0, 0, 0, 0, "Alice Martin");
		database.armNextScheduled(RuntimeEnvironment.getApplication());
		database.close();
		Activity home = Start.launch();
		idle();
		assertEquals("Scheduled (1)", home.getActionBar().getTitle());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) home.getSystemService(Activity.ALARM_SERVICE));
		// Firing the alarm sends the one-part message.
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		idle();
		// Sends the only sent intent with RESULT_OK, as the radio's report would arrive.
		shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getSentIntents().get(0).send(home, Activity.RESULT_OK, null);
		idle();

		// The report alone moves the row out of Scheduled. The visible list reloads to its blank
		// layout, and the drawer counts shift from Scheduled to Sent.
		assertEquals("Scheduled (0)", home.getActionBar().getTitle());
		assertEquals(View.VISIBLE, home.findViewById(R.id.manage_messages_blank_layout).getVisibility());
		assertTrue(Start.drawerRows(home).startsWith("Scheduled 0\nSent 1\n"));
	}
}
