/*
 * Opens Settings from Home's drawer and works each control in turn, checking the stored preference
 * and the birthday rows it leaves for one contact. open and click each idle the main looper after
 * the tap, and AsyncTasks run inline, so any rescheduling is finished before the next assert. The
 * expected rows are built with the shared birthday helpers, one CALL line and one SMS line per
 * scheduled row.
 */
package com.sybenix.sms_scheduler_trial.activities.settings;

import static com.sybenix.sms_scheduler_trial.utils.BirthdayScheduleTaskTest.birthdayRows;
import static com.sybenix.sms_scheduler_trial.utils.BirthdayScheduleTaskTest.bobsBirthday;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sybenix.sms_scheduler_trial.ContactsLoadTest;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.Start;
import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Settings, Home's row 5: each control stores its preference and reschedules or deletes the birthday rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	static void open(Activity home, int row) {
		((ListView) home.findViewById(R.id.navigation_drawer)).performItemClick(null, row, row);
		ShadowLooper.idleMainLooper();
	}

	static void click(Activity home, int id) {
		home.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void eachControlStoresItsPreferenceAndReschedulesTheBirthdayRows() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity home = Start.launch();
		open(home, 5);
		SharedPreferences preferences = home.getSharedPreferences(Home.prefsName, 0);
		// The default rows are a call at 08:00 and an SMS with the default birthday message, both
		// to the same mobile number.
		String call = "CALL " + bobsBirthday() + " 08:00 -> +1 555-0201 Mobile\n";
		String sms = "SMS " + bobsBirthday() + " " + home.getString(R.string.default_birthday_message) + " -> +1 555-0201 Mobile\n";

		// Switching the birthday SMS off removes the SMS row and leaves the call. Switching it
		// back on schedules the SMS again.
		click(home, R.id.birthday_sms_switch);
		assertFalse(preferences.getBoolean("SEND_BIRTHDAY_MESSAGE", true));
		assertEquals(call, birthdayRows("bob Stone"));
		click(home, R.id.birthday_sms_switch);
		assertTrue(preferences.getBoolean("SEND_BIRTHDAY_MESSAGE", false));
		assertEquals(call + sms, birthdayRows("bob Stone"));

		((EditText) home.findViewById(R.id.birthday_message_space)).setText(" Many happy returns! ");
		// The edited message is checked after moving to another section. By then it is stored
		// trimmed and the SMS row carries it.
		open(home, 0);
		assertEquals("Many happy returns!", preferences.getString("BIRTHDAY_MESSAGE", ""));
		sms = "SMS " + bobsBirthday() + " Many happy returns! -> +1 555-0201 Mobile\n";
		assertEquals(call + sms, birthdayRows("bob Stone"));
		open(home, 5);
		assertEquals("Many happy returns!", ((EditText) home.findViewById(R.id.birthday_message_space)).getText().toString());

		// The call switch does the same for the call row and leaves the SMS row alone.
		click(home, R.id.birthday_call_switch);
		assertFalse(preferences.getBoolean("CALL_ON_BIRTHDAY", true));
		assertEquals(sms, birthdayRows("bob Stone"));
		click(home, R.id.birthday_call_switch);
		assertTrue(preferences.getBoolean("CALL_ON_BIRTHDAY", false));
		assertEquals(call + sms, birthdayRows("bob Stone"));

		click(home, R.id.birthday_call_time);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TimePicker picker = (TimePicker) dialog.findViewById(R.id.settings_time_picker);
		// The picker opens on the stored call time, hour 8.
		assertEquals(8, (int) picker.getCurrentHour());
		picker.setCurrentHour(19);
		picker.setCurrentMinute(30);
		dialog.findViewById(R.id.time_dialog_ok_button).performClick();
		ShadowLooper.idleMainLooper();
		// The time is stored as 12-hour text whatever the device uses, while the label follows the
		// device's 24-hour setting. The call row is rescheduled for 19:30.
		assertEquals("07:30 PM", preferences.getString("BIRTHDAY_CALL_TIME", null));
		assertEquals(DateFormat.is24HourFormat(home) ? "19:30" : "07:30 PM",
				((TextView) home.findViewById(R.id.birthday_call_time)).getText().toString());
		call = "CALL " + bobsBirthday() + " 19:30 -> +1 555-0201 Mobile\n";
		assertEquals(call + sms, birthdayRows("bob Stone"));

		click(home, R.id.missed_call_switch);
		assertFalse(preferences.getBoolean("SHOW_MISSED_CALL", true));

		// Sync shows a new dialog that is already dismissed once the inline reload is done. The
		// rows are unchanged, and the reloaded contacts hold seven numbers in all.
		click(home, R.id.sync_button);
		assertNotSame(dialog, ShadowDialog.getLatestDialog());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(call + sms, birthdayRows("bob Stone"));
		int numbers = 0;
		for (SelectableItem contact : SmsSchedulerApplicationTrial.contacts) {
			numbers += contact.numbers.size();
		}
		assertEquals(7, numbers);
	}
}
