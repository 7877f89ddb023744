/*
 * Drives ScheduleNewSms, EditScheduledSms, SelectSmsOrCall, SelectContacts and the home screen
 * through Robolectric by typing into fields, clicking views, dialog buttons and menu items, and
 * idling the main looper after each step so posted work runs. Outcomes are read back three ways:
 * stored() and nextAlarmTime() query SmsDatabase, alarms() and armed() inspect the single
 * scheduled alarm, and recipients() reads the static ScheduleSmsActivity.recipients list. setUp
 * runs AsyncTasks inline and cancels birthday SMS and call entries before each test, since
 * stored() and the alarm checks expect exactly the rows a test creates.
 */
package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sybenix.sms_scheduler_trial.ContactsLoadTest;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.Start;
import com.sybenix.sms_scheduler_trial.activities.SelectSmsOrCall;
import com.sybenix.sms_scheduler_trial.activities.contact.SelectContacts;
import com.sybenix.sms_scheduler_trial.receivers.SMSHandleReceiver;
import com.sybenix.sms_scheduler_trial.utils.BirthdayScheduleTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/**
 * Composing, editing and rescheduling a scheduled SMS or call reminder (ScheduleNewSms, EditScheduledSms).
 */
@RunWith(RobolectricTestRunner.class)
public class ComposeTest {

	final Application app = RuntimeEnvironment.getApplication();
	final SmsDatabase database = new SmsDatabase(app);

	@Before
	public void setUp() throws Exception {
		// Background tasks run synchronously, so database work and loads finish inside the click
		// that starts them.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Birthday entries are cancelled with the database open and closed again, leaving each
		// test to open it for itself.
		database.open();
		database.cancelBirthdaySms(app);
		database.cancelBirthdayCalls(app);
		database.close();
	}

	static void idle() {
		// Advances the main looper's clock by a second, so posts delayed up to that long run too,
		// not only those already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	Intent compose(int mode) {
		// MODE 0 opens the SMS form and MODE 1 the call-reminder form, as the titles and prompts
		// in the tests show.
		return new Intent(app, ScheduleNewSms.class).putExtra("MODE", mode);
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() takes the activity through create, start and resume before the idle lets its
		// posted work run.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	static void type(TextView field, String text) {
		// Appending one character at a time fires the field's text watchers per keystroke, so a
		// trailing space or comma completes an entry into a chip, as with "5551234 ".
		for (char c : text.toCharArray()) {
			field.append(String.valueOf(c));
		}
	}

	static Dialog dialog() {
		// Always the most recently shown dialog, so callers must read it right after the click
		// that opens it.
		return ShadowDialog.getLatestDialog();
	}

	static void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Calendar inMinutes(int minutes) {
		// Seconds and milliseconds are zeroed because the pickers set only hours and minutes; the
		// scheduled time can then be compared exactly with getTimeInMillis().
		Calendar when = Calendar.getInstance();
		when.add(Calendar.MINUTE, minutes);
		when.set(Calendar.SECOND, 0);
		when.set(Calendar.MILLISECOND, 0);
		return when;
	}

	/** Picks the send time through the date and time pickers. */
	static void pickTime(Activity screen, Calendar when) {
		// Date and time are set in the one dialog that date_text opens, then confirmed with its OK
		// button.
		screen.findViewById(R.id.date_text).performClick();
		Dialog picker = dialog();
		((DatePicker) picker.findViewById(R.id.new_date_picker)).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
				when.get(Calendar.DAY_OF_MONTH));
		((TimePicker) picker.findViewById(R.id.new_time_picker)).setHour(when.get(Calendar.HOUR_OF_DAY));
		((TimePicker) picker.findViewById(R.id.new_time_picker)).setMinute(when.get(Calendar.MINUTE));
		click(picker, R.id.new_date_dialog_ok_button);
	}

	static void menu(Activity screen, int id) {
		// The menu click goes through the activity's options-item handling, followed by an idle.
		shadowOf(screen).clickMenuItem(id);
		idle();
	}

	/** Schedules a message to one typed number through the new-SMS screen. */
	ScheduleNewSms schedule(String number, String message, Calendar when) {
		// Composes in SMS mode; the trailing space after the number turns it into a chip before
		// the message and time are set.
		ScheduleNewSms screen = open(ScheduleNewSms.class, compose(0));
		type((TextView) screen.findViewById(R.id.recipient_field), number + " ");
		((EditText) screen.findViewById(R.id.message_field)).setText(message);
		pickTime(screen, when);
		menu(screen, R.id.schedule_sms_action_done);
		return screen;
	}

	/** The chips' texts, row by row. */
	static String chips(Activity screen) {
		StringBuilder text = new StringBuilder();
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.recipient_rows);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				TextView chip = (TextView) row.getChildAt(j).findViewById(R.id.chip_text);
				// Row children without a chip_text view, such as the input field, are skipped.
				if (chip != null) {
					text.append(chip.getText()).append(';');
				}
			}
		}
		return text.toString();
	}

	static String recipients() {
		StringBuilder text = new StringBuilder();
		// Each line is type, display name, label and number, e.g. "2 bob Stone Mobile: +1
		// 555-0201" for a linked contact.
		for (com.sybenix.sms_scheduler_trial.models.Recipient r : ScheduleSmsActivity.recipients) {
			text.append(r.type).append(' ').append(r.displayName).append(' ').append(r.label).append(": ").append(r.number).append('\n');
		}
		return text.toString();
	}

	/** Stored messages by list section (0 scheduled, 1 sent, 2 drafts) with their recipients. */
	String stored() {
		database.open();
		StringBuilder text = new StringBuilder();
		// Lines read "section message | name number ...", so a draft prints as "2 Remember the
		// milk | 5551234 5551234".
		for (int section = 0; section < 3; section++) {
			Cursor c = database.getSmsForSection(section);
			while (c.moveToNext()) {
				text.append(section).append(' ').append(c.getString(c.getColumnIndex("message")));
				Cursor r = database.getRecipientsForSms(c.getLong(c.getColumnIndex("_id")));
				while (r.moveToNext()) {
					text.append(" | ").append(r.getString(r.getColumnIndex("display_name"))).append(' ')
							.append(r.getString(r.getColumnIndex("number")));
				}
				r.close();
				text.append('\n');
			}
			c.close();
		}
		database.close();
		return text.toString();
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Activity.ALARM_SERVICE));
	}

	/** The intent the armed alarm will broadcast. */
	Intent armed() {
		// The saved intent of the earliest scheduled alarm, i.e. what SMSHandleReceiver would
		// receive.
		return shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
	}

	long nextAlarmTime() {
		database.open();
		// Returns -1 when nothing is scheduled, as the draft test checks.
		long time = database.getNextAlarmTime();
		database.close();
		return time;
	}

	@Test
	public void homesNewActionAsksSmsOrCallAndOpensTheComposeScreenAsDoesAnSmsLink() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("navigation_drawer_learned", true).commit();
		Activity home = Start.launch();
		// Drawer rows 2, 1 and 0 are each opened in turn, and every one keeps the New action in
		// the options menu.
		for (int row = 2; row >= 0; row--) {
			((ListView) home.findViewById(R.id.navigation_drawer)).performItemClick(null, row, row);
			idle();
			assertNotNull(shadowOf(home).getOptionsMenu().findItem(R.id.manage_messages_action_new));
		}
		menu(home, R.id.manage_messages_action_new);
		SelectSmsOrCall chooser = open(SelectSmsOrCall.class, shadowOf(home).getNextStartedActivity());
		RadioButton sms = (RadioButton) chooser.findViewById(R.id.sms_radio);
		// Choosing call unchecks the SMS radio, and Next then finishes the chooser and starts the
		// compose screen in call-reminder mode.
		chooser.findViewById(R.id.call_radio).performClick();
		assertFalse(sms.isChecked());
		chooser.findViewById(R.id.select_next_button).performClick();
		assertTrue(chooser.isFinishing());
		ScheduleNewSms call = open(ScheduleNewSms.class, shadowOf(chooser).getNextStartedActivity());
		assertEquals("New call reminder", call.getActionBar().getTitle());

		// The package manager resolves an smsto link to ScheduleNewSms, which fills the recipient
		// list from the link's number with the matching contact's name and label.
		Intent link = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:+1 555-0201"));
		ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
		assertEquals(ScheduleNewSms.class.getName(), target.activityInfo.name);
		ScheduleNewSms screen = open(ScheduleNewSms.class, link.setClassName(app, target.activityInfo.name));
		assertEquals("New SMS", screen.getActionBar().getTitle());
		assertEquals("2 bob Stone Mobile: +1 555-0201\n", recipients());
	}

	@Test
	public void recipientsAreTypedOrPickedFromSuggestionsAndRemovedByBackspaceOrTheirChip() throws Exception {
		ScheduleNewSms screen = open(ScheduleNewSms.class, compose(0));
		AutoCompleteTextView field = (AutoCompleteTextView) screen.findViewById(R.id.recipient_field);
		type(field, "5551234 ");
		// The repeated number is refused with a toast rather than added twice.
		type(field, "5551234,");
		assertEquals("'5551234' already added", ShadowToast.getTextOfLatestToast());

		type(field, "carl");
		View carla = suggestion(field);
		assertEquals("Carla Diaz", ((TextView) carla.findViewById(R.id.row_name_label)).getText());
		// Android filters on a worker thread, which Robolectric's Filter does not: the shown row stays
		// bound until the UI thread takes the matching.
		SuggestionAdapter adapter = (SuggestionAdapter) field.getAdapter();
		// The filter runs on a separate thread while the loop waits until that thread ends or the
		// main looper gets pending work, so the check on the next lines sees the row before the UI
		// thread applies the result.
		SuggestionFilter filter = (SuggestionFilter) adapter.getFilter();
		Thread filtering = new Thread(() -> filter.performFiltering("carl"));
		filtering.start();
		while (filtering.isAlive() && shadowOf(Looper.getMainLooper()).isIdle()) {
			Thread.sleep(5);
		}
		assertEquals("Carla Diaz", ((TextView) adapter.getView(0, null, null).findViewById(R.id.row_name_label)).getText());
		idle();
		// Once filtering is done, clicking Carla's first extra number adds a chip for "+1
		// 555-0302" labelled Boat, as recipients() shows later.
		filtering.join();
		((ViewGroup) carla.findViewById(R.id.extra_number_layout)).getChildAt(0).performClick();
		type(field, "555-01");
		// Typing "555-01" brings up Alice Martin, and her primary-number area adds her with that
		// number.
		suggestion(field).findViewById(R.id.primary_number_space).performClick();
		assertEquals("5551234;Carla Diaz;Alice Martin;", chips(screen));

		// Delete pressed on the empty field removes the last chip, Alice Martin's.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
		assertEquals("5551234;Carla Diaz;", chips(screen));
		((ViewGroup) screen.findViewById(R.id.recipient_rows)).getChildAt(0).findViewById(R.id.chip_remove).performClick();
		// The chip_remove click on the first chip in row 0 dropped 5551234, leaving only Carla.
		assertEquals("Carla Diaz;", chips(screen));
		assertEquals("2 Carla Diaz Boat: +1 555-0302\n", recipients());
		// Text too wide for the row moves the field to one overflow row, however long it grows.
		type(field, "x".repeat(170));
		assertEquals(2, ((ViewGroup) screen.findViewById(R.id.recipient_rows)).getChildCount());
	}

	/** The first row of the suggestions once the filter has run. */
	static View suggestion(AutoCompleteTextView field) throws Exception {
		// Ten rounds of a 30 ms sleep followed by an idle give the filter about 300 ms to publish
		// before row 0 is read.
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			idle();
		}
		return field.getAdapter().getView(0, null, null);
	}

	@Test
	public void contactsPickedInThePickerAreReviewedInTheRecipientsDialogWithSwipeDeleteAndUndo() throws Exception {
		ScheduleNewSms screen = open(ScheduleNewSms.class, compose(0));
		screen.findViewById(R.id.contacts_button).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// Request code 2 is how the compose screen tags the contacts pick.
		assertEquals(2, pick.requestCode);
		SelectContacts picker = open(SelectContacts.class, pick.intent);
		for (int i = 0; i < 2; i++) {
			ListView contacts = (ListView) picker.findViewById(R.id.contacts_tabs_native_contacts_list);
			contacts.getAdapter().getView(i, null, contacts).findViewById(R.id.contact_list_row_contact_check).performClick();
		}
		menu(picker, R.id.select_contacts_action_done);
		// The picker's intent is handed back to the compose screen as its result, and the hint
		// change afterwards shows the screen received it.
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals("Recipients added; type to add more", ((TextView) screen.findViewById(R.id.recipient_field)).getHint());

		screen.findViewById(R.id.recipients_summary_button).performClick();
		idle();
		Dialog review = dialog();
		assertEquals("Recipients", text(review, R.id.header_text));
		de.timroes.android.listview.EnhancedListView list = (de.timroes.android.listview.EnhancedListView) review
				.findViewById(R.id.recipients_detail_list);
		// Deleting row 0 leaves one row and shows an undo popup; undo restores both.
		list.delete(0);
		idle();
		assertEquals(1, list.getAdapter().getCount());
		View popup = shadowOf(app).getLatestPopupWindow().getContentView();
		popup.findViewById(de.timroes.android.listview.R.id.undo).performClick();
		idle();
		assertEquals(2, list.getAdapter().getCount());
		// After index 1 is deleted and the dialog confirmed, only Alice Martin remains, so the
		// deleted row was the other pick.
		list.delete(1);
		idle();
		click(review, R.id.confirm_button);
		assertEquals("2 Alice Martin Mobile: +1 555-0101\n", recipients());
	}

	@Test
	public void aTemplateIsInsertedIntoTheMessageAndTheMessageIsSavedAsATemplate() throws Exception {
		database.open();
		database.addTemplate("See you at six");
		database.close();
		ScheduleNewSms screen = open(ScheduleNewSms.class, compose(0));
		EditText message = (EditText) screen.findViewById(R.id.message_field);
		message.setText("Hi");
		screen.findViewById(R.id.templates_button).performClick();
		Dialog templates = dialog();
		ListView list = (ListView) templates.findViewById(R.id.dialog_template_list);
		// The template is appended to the existing text after a space, "Hi" becoming "Hi See you
		// at six", and the dialog closes.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals("Hi See you at six", message.getText().toString());
		assertFalse(templates.isShowing());

		message.setText("Call me back");
		screen.findViewById(R.id.add_template_button).performClick();
		assertEquals("Template added", ShadowToast.getTextOfLatestToast());
		// Saving the same text a second time is refused with the duplicate toast.
		screen.findViewById(R.id.add_template_button).performClick();
		assertEquals("This template already exists", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPastTimeIsFlaggedInThePickerAndAskedAboutOnDone() throws Exception {
		ScheduleNewSms screen = open(ScheduleNewSms.class, compose(0));
		type((TextView) screen.findViewById(R.id.recipient_field), "5551234 ");
		((EditText) screen.findViewById(R.id.message_field)).setText("Late");
		// Yesterday at 10:30, a time that has already passed.
		Calendar yesterday = inMinutes(-24 * 60);
		yesterday.set(Calendar.HOUR_OF_DAY, 10);
		yesterday.set(Calendar.MINUTE, 30);
		screen.findViewById(R.id.time_text).performClick();
		// time_text opens the same date-and-time dialog, and choosing a past date shows
		// new_date_label.
		Dialog picker = dialog();
		((DatePicker) picker.findViewById(R.id.new_date_picker)).updateDate(yesterday.get(Calendar.YEAR),
				yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		assertEquals(View.VISIBLE, picker.findViewById(R.id.new_date_label).getVisibility());
		picker.dismiss();
		pickTime(screen, yesterday);
		// The screen shows the date as "EEE, dd MMM yyyy" and the time in 12-hour form, "10:30
		// AM".
		assertEquals(new java.text.SimpleDateFormat("EEE, dd MMM yyyy").format(yesterday.getTime()), text(screen, R.id.date_text));
		assertEquals("10:30 AM", text(screen, R.id.time_text));

		menu(screen, R.id.schedule_sms_action_done);
		assertEquals("The time has already passed. Send the message now?", text(dialog(), R.id.confirmation_dialog_text));
	}

	@Test
	public void theRepeatDialogSetsModeFrequencyAndEndsAndTheScreenShowsTheSummary() throws Exception {
		ScheduleNewSms screen = open(ScheduleNewSms.class, compose(0));
		assertEquals("No Repetition", text(screen, R.id.repeat_text));
		screen.findViewById(R.id.repeat_text).performClick();
		Dialog repeat = dialog();
		((Spinner) repeat.findViewById(R.id.repeat_mode_spinner)).setSelection(3);
		// Spinner position 3 sets the unit to Days; the number dialog then sets the frequency to
		// 2.
		idle();
		repeat.findViewById(R.id.repeat_frequency_number_button).performClick();
		((NumberPicker) dialog().findViewById(R.id.number_picker)).setValue(2);
		click(dialog(), R.id.number_dialog_ok_button);
		assertEquals("Days", text(repeat, R.id.repeat_unit_text));

		repeat.findViewById(R.id.ends_button).performClick();
		Dialog ends = dialog();
		// End after 3 times, chosen through the nested number dialog, is summarised as "After 3
		// Times".
		ends.findViewById(R.id.end_after_radio).performClick();
		ends.findViewById(R.id.end_on_repeat_frequency_button).performClick();
		((NumberPicker) dialog().findViewById(R.id.number_picker)).setValue(3);
		click(dialog(), R.id.number_dialog_ok_button);
		click(ends, R.id.end_on_ok_button);
		assertEquals("After 3 Times", text(repeat, R.id.ends_button));
		click(repeat, R.id.repeat_ok_button);
		assertEquals("Every 2 Days", text(screen, R.id.repeat_text));

		screen.findViewById(R.id.repeat_text).performClick();
		// Reopening the repeat dialog shows the saved end setting.
		idle();
		assertEquals("After 3 Times", text(dialog(), R.id.ends_button));
	}

	@Test
	public void doneChecksRecipientsAndMessageThenStoresTheMessageArmsTheAlarmAndListsTheNumberAsRecent() throws Exception {
		ScheduleNewSms screen = open(ScheduleNewSms.class, compose(0));
		Calendar when = inMinutes(90);
		pickTime(screen, when);
		// Done with no recipients offers a draft; No leaves the screen open for the next check.
		menu(screen, R.id.schedule_sms_action_done);
		assertEquals("No recipients added. Save the message as a draft?", text(dialog(), R.id.confirmation_dialog_text));
		click(dialog(), R.id.confirmation_dialog_no_button);
		type((TextView) screen.findViewById(R.id.recipient_field), "5551234 ");
		menu(screen, R.id.schedule_sms_action_done);
		// With a recipient but a blank message, Done asks first, and No again leaves the screen
		// open.
		assertEquals("The message is blank. Schedule it anyway?", text(dialog(), R.id.confirmation_dialog_text));
		click(dialog(), R.id.confirmation_dialog_no_button);
		((EditText) screen.findViewById(R.id.message_field)).setText("Hello");
		// With recipient, message and time all set, Done stores the row in section 0, arms the
		// alarm at the picked minute and broadcasts the drawer-update action.
		menu(screen, R.id.schedule_sms_action_done);

		assertTrue(screen.isFinishing());
		assertEquals("0 Hello | 5551234 5551234\n", stored());
		assertEquals(when.getTimeInMillis(), alarms().peekNextScheduledAlarm().triggerAtTime);
		Intent alarm = armed();
		assertEquals(SMSHandleReceiver.class.getName(), alarm.getComponent().getClassName());
		assertEquals("com.smsschedulerexpl.android.private_sms_action", alarm.getAction());
		assertEquals("Hello", alarm.getStringExtra("MESSAGE"));
		// One recipient row, so one ID in RECIPIENT_IDS.
		assertEquals(1, alarm.getLongArrayExtra("RECIPIENT_IDS").length);
		boolean listsUpdated = false;
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			listsUpdated |= app.getString(R.string.update_nav_drawer).equals(broadcast.getAction());
		}
		assertTrue(listsUpdated);

		SelectContacts picker = open(SelectContacts.class, new Intent(app, SelectContacts.class).putExtra("ORIGIN", "new"));
		// Navigation item 4 is the recents tab, which now lists the scheduled number.
		picker.getActionBar().setSelectedNavigationItem(4);
		idle();
		ListView recent = (ListView) picker.findViewById(R.id.contacts_tabs_recents_list);
		assertEquals("5551234", ((TextView) recent.getAdapter().getView(0, null, recent).findViewById(R.id.contact_list_row_contact_name)).getText());
	}

	@Test
	public void leavingANewMessageSavesADraftWithoutAlarmAndACallReminderAsksToBeScheduled() throws Exception {
		ScheduleNewSms screen = open(ScheduleNewSms.class, compose(0));
		type((TextView) screen.findViewById(R.id.recipient_field), "5551234 ");
		((EditText) screen.findViewById(R.id.message_field)).setText("Remember the milk");
		pickTime(screen, inMinutes(60));
		// Back on a filled new SMS asks to save a draft; Yes stores it in section 2 with no alarm,
		// so nextAlarmTime() is -1.
		screen.onBackPressed();
		assertEquals("Save this message as a draft?", text(dialog(), R.id.confirmation_dialog_text));
		click(dialog(), R.id.confirmation_dialog_yes_button);
		assertEquals("Saved as draft", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertEquals("2 Remember the milk | 5551234 5551234\n", stored());
		assertEquals(-1, nextAlarmTime());
		assertEquals(0, alarms().getScheduledAlarms().size());

		ScheduleNewSms call = open(ScheduleNewSms.class, compose(1));
		type((TextView) call.findViewById(R.id.recipient_field), "5551234 ");
		// Home in call-reminder mode asks to schedule instead, and No just finishes.
		menu(call, android.R.id.home);
		assertEquals("Schedule this call reminder?", text(dialog(), R.id.confirmation_dialog_text));
		click(dialog(), R.id.confirmation_dialog_no_button);
		assertTrue(call.isFinishing());
	}

	@Test
	public void aScheduledMessageOpenedFromItsListIsEditedInPlaceAndChangesAreNotLostUnasked() throws Exception {
		database.open();
		// A row due in two hours with a mapped recipient is armed before the home list is opened.
		long old = database.insertSms("Old text", "", 1, inMinutes(120).getTimeInMillis(), 0, "", 0, 0);
		database.insertRecipientMapping(old, database.insertRecipient(old, "+1 555-0101", "Alice Martin", 2, 1, "Mobile"), -1, -1);
		database.armNextScheduled(app);
		database.close();
		Activity home = Start.launch();
		idle();
		ListView list = (ListView) home.findViewById(R.id.manage_messages_list);
		// The list's first row opens EditScheduledSms on that row.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		EditScheduledSms edit = open(EditScheduledSms.class, shadowOf(home).getNextStartedActivity());
		assertEquals("Edit SMS", edit.getActionBar().getTitle());
		EditText message = (EditText) edit.findViewById(R.id.message_field);
		assertEquals("Old text", message.getText().toString());
		assertEquals(View.VISIBLE, edit.findViewById(R.id.recipients_summary_button).getVisibility());

		message.setText("New text");
		// Back with changed text asks to discard; No keeps the editor open.
		edit.onBackPressed();
		assertEquals("Discard your changes?", text(dialog(), R.id.confirmation_dialog_text));
		click(dialog(), R.id.confirmation_dialog_no_button);
		assertFalse(edit.isFinishing());
		Calendar when = inMinutes(30);
		pickTime(edit, when);
		menu(edit, R.id.schedule_sms_action_done);

		assertTrue(edit.isFinishing());
		// Done updates the existing row, so only one row is stored, and the alarm moves to the new
		// time with the new text.
		assertEquals("0 New text | Alice Martin +1 555-0101\n", stored());
		assertEquals(when.getTimeInMillis(), nextAlarmTime());
		assertEquals("New text", armed().getStringExtra("MESSAGE"));
	}

	@Test
	public void aSentMessageIsRescheduledAsANewRowAndAMessageBeingSentIsNotEdited() throws Exception {
		database.open();
		// Sent is status 2 an hour ago; sending is status 1 a minute ago and still listed among
		// the scheduled rows.
		long sent = database.insertSms("Sent once", "", 1, inMinutes(-60).getTimeInMillis(), 0, "", 0, 0);
		database.setSmsStatus(sent, 2);
		database.insertRecipientMapping(sent, database.insertRecipient(sent, "+1 555-0201", "bob Stone", 2, 2, "Mobile"), -1, -1);
		long sending = database.insertSms("Going now", "", 1, inMinutes(-1).getTimeInMillis(), 0, "", 0, 0);
		database.setSmsStatus(sending, 1);
		database.insertRecipientMapping(sending, database.insertRecipient(sending, "5551234", "5551234", 1, -1, ""), -1, -1);
		database.close();
		Activity home = Start.launch();
		idle();
		ListView list = (ListView) home.findViewById(R.id.manage_messages_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		EditScheduledSms busy = open(EditScheduledSms.class, shadowOf(home).getNextStartedActivity());
		// The first scheduled row is the one being sent; Done refuses with a toast and finishes.
		menu(busy, R.id.schedule_sms_action_done);
		assertEquals("This message is being sent and cannot be edited now", ShadowToast.getTextOfLatestToast());
		assertTrue(busy.isFinishing());

		((ListView) home.findViewById(R.id.navigation_drawer)).performItemClick(null, 1, 1);
		// Drawer row 1 shows the sent list, whose first row opens the editor titled Reschedule.
		idle();
		list = (ListView) home.findViewById(R.id.manage_messages_list);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		EditScheduledSms reschedule = open(EditScheduledSms.class, shadowOf(home).getNextStartedActivity());
		assertEquals("Reschedule SMS", reschedule.getActionBar().getTitle());
		pickTime(reschedule, inMinutes(45));
		menu(reschedule, R.id.schedule_sms_action_done);
		// Rescheduling adds a new scheduled row and keeps the sent one in section 1.
		assertEquals("0 Going now | 5551234 5551234\n0 Sent once | bob Stone +1 555-0201\n1 Sent once | bob Stone +1 555-0201\n",
				stored());
	}

	@Test
	public void theScreenWaitsForTheContactsLoadThenAddsTheLinkedNumberAndShowsTheTipOnce() throws Exception {
		// Cleared so the screen shows its wait dialog and adds nothing until the contacts load.
		SmsSchedulerApplicationTrial.contactsLoaded = false;
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:+1 555-0201"));
		ScheduleNewSms screen = open(ScheduleNewSms.class,
				link.setClassName(app, app.getPackageManager().resolveActivity(link, 0).activityInfo.name));
		Dialog wait = dialog();
		assertEquals("Loading contacts…", text(wait, R.id.wait_dialog_text));
		assertTrue(wait.isShowing());
		assertEquals("", recipients());

		// Running the task inline ends the wait: the dialog closes, the linked number is added as
		// bob Stone, and a tip dialog appears.
		new BirthdayScheduleTask(app, 4).execute();
		idle();
		assertFalse(wait.isShowing());
		assertEquals("2 bob Stone Mobile: +1 555-0201\n", recipients());
		Dialog tip = dialog();
		((CheckBox) tip.findViewById(R.id.tip_dont_show_again)).setChecked(true);
		// With "don't show again" checked, confirming closes the tip.
		click(tip, R.id.tip_ok_button);
		assertFalse(tip.isShowing());

		open(ScheduleNewSms.class, compose(0));
		// A fresh compose screen opens no new dialog, so the latest dialog is still the tip.
		assertEquals(tip, dialog());
	}

	@Test
	public void onlyAnEarlierMessageTakesTheSingleAlarm() throws Exception {
		Calendar first = inMinutes(120);
		schedule("5551111", "First", first);
		// The ID carried by the armed alarm after the first schedule.
		long firstId = armed().getLongExtra("SMS_ID", -1);
		// A later message leaves the alarm on the first one, with the same time and SMS_ID.
		schedule("5552222", "Later", inMinutes(180));
		assertEquals(first.getTimeInMillis(), nextAlarmTime());
		assertEquals(firstId, armed().getLongExtra("SMS_ID", -1));

		Calendar earlier = inMinutes(60);
		// An earlier message takes over the alarm, and there is still exactly one scheduled alarm.
		schedule("5553333", "Earlier", earlier);
		assertEquals(earlier.getTimeInMillis(), nextAlarmTime());
		assertEquals("Earlier", armed().getStringExtra("MESSAGE"));
		assertEquals(1, alarms().getScheduledAlarms().size());
	}
}
