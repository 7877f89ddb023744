/*
 * Checks the birthday rows the app keeps in SmsDatabase by rendering them as sorted text lines and
 * comparing whole strings. birthdayRows reads both sections of SMS rows, keeps type 1 rows that
 * have the named contact as a recipient, and writes one line for each such recipient. bobsBirthday
 * gives the date expected for bob Stone. The second test adds a contact through the contacts
 * provider, runs the app's sync twice from the screen reached through the navigation drawer, and
 * marks the due wish as sent between the two runs.
 */
package com.sybenix.sms_scheduler_trial.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.sybenix.sms_scheduler_trial.ContactsLoadTest;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The contacts' birthdays become yearly birthday SMS and call rows.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayScheduleTaskTest {

	/** The next 15 June, bob Stone's birthday in the stand-in contacts, as "yyyy-06-15". */
	public static String bobsBirthday() {
		Date now = new Date();
		// Date.getYear counts from 1900. The zero-padded "MM-dd" strings compare in date order, so
		// the year moves on only once 15 June has passed. On 20 June, "06-20" is greater than
		// "06-15" and the next year is used; on 15 June itself the result is 0 and the current
		// year is kept.
		int year = now.getYear() + 1900 + (new SimpleDateFormat("MM-dd").format(now).compareTo("06-15") > 0 ? 1 : 0);
		return year + "-06-15";
	}

	/** Name's birthday rows, sorted: "CALL yyyy-MM-dd HH:mm" or "SMS yyyy-MM-dd message", marked if sent, then "-> number label". */
	public static String birthdayRows(String name) {
		SmsDatabase database = new SmsDatabase(RuntimeEnvironment.getApplication());
		database.open();
		ArrayList<String> rows = new ArrayList<String>();
		// Rows from section 1 get the " (sent)" mark and rows from section 0 do not.
		for (int section = 0; section < 2; section++) {
			Cursor c = database.getSmsForSection(section);
			while (c.moveToNext()) {
				if (c.getInt(c.getColumnIndex("type")) != 1) {
					continue;
				}
				// Each matching recipient gives its own line, so a row sent to two of the
				// contact's numbers appears twice.
				Cursor r = database.getRecipientsForSms(c.getLong(c.getColumnIndex("_id")));
				while (r.moveToNext()) {
					if (!name.equals(r.getString(r.getColumnIndex("display_name")))) {
						continue;
					}
					Date time = new Date(c.getLong(c.getColumnIndex("time_millis")));
					// Mode 0 gives "SMS date message" and any other mode gives "CALL date time". A
					// repeat_status other than 6 adds " once", so a yearly SMS reads "SMS
					// 2030-06-15 wish -> number label".
					rows.add((c.getInt(c.getColumnIndex("mode")) == 0
							? "SMS " + new SimpleDateFormat("yyyy-MM-dd").format(time) + " " + c.getString(c.getColumnIndex("message"))
							: "CALL " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time))
							+ (c.getInt(c.getColumnIndex("repeat_status")) == 6 ? "" : " once") + (section == 0 ? "" : " (sent)")
							+ " -> " + r.getString(r.getColumnIndex("number")) + " " + r.getString(r.getColumnIndex("label")) + "\n");
				}
				r.close();
			}
			c.close();
		}
		database.close();
		// Sorting makes the result independent of database order. CALL lines come before SMS
		// lines, and lines of the same kind sort by date because yyyy-MM-dd sorts like the dates
		// it encodes.
		Collections.sort(rows);
		StringBuilder text = new StringBuilder();
		for (String row : rows) {
			text.append(row);
		}
		return text.toString();
	}

	@Test
	public void aContactWithABirthdayAndAMobileNumberGetsOneYearlySmsAndOneCall() throws Exception {

		String wish = RuntimeEnvironment.getApplication().getString(R.string.default_birthday_message);
		assertEquals("CALL " + bobsBirthday() + " 08:00 -> +1 555-0201 Mobile\n"
				+ "SMS " + bobsBirthday() + " " + wish + " -> +1 555-0201 Mobile\n", birthdayRows("bob Stone"));
	}

	@Test
	public void onTheBirthdayASentWishWaitsAYearButAMissingCallIsStillMadeToday() throws Exception {
		Date now = new Date();
		String today = new SimpleDateFormat("yyyy-MM-dd").format(now);
		// GregorianCalendar takes the full year and the same 0-based month as Date.getMonth. A
		// lenient calendar rolls 29 February forward, so on 2024-02-29 this gives 2025-03-01.
		String nextYear = new SimpleDateFormat("yyyy-MM-dd").format(new GregorianCalendar(now.getYear() + 1901, now.getMonth(), now.getDate()).getTime());
		insert("contacts", "_id", "6", "display_name", "Fay Lind");
		insert("data/phones", "contact_id", "6", "data1", "+1 555-0601", "data2", "2");
		// The birthday is today's month and day in 1984. data2 "3" is the birthday event type, and
		// the phone's data2 "2" is the mobile type shown as "Mobile" below.
		insert("data", "contact_id", "6", "mimetype", "vnd.android.cursor.item/contact_event", "data1", "1984" + today.substring(4), "data2", "3");
		Activity home = Start.launch();
		((ListView) home.findViewById(R.id.navigation_drawer)).performItemClick(null, 5, 5);
		ShadowLooper.idleMainLooper();
		home.findViewById(R.id.sync_button).performClick();
		ContactsLoadTest.awaitContactsLoad();
		// The wish due now is sent.
		SmsDatabase database = new SmsDatabase(home);
		database.open();
		Cursor c = database.getSmsForSection(0);
		while (c.moveToNext()) {
			// Only SMS rows that are already due are marked. The assertion expects this row to
			// show as sent and a new one a year on, while the call, left untouched, is still due
			// today.
			if (c.getInt(c.getColumnIndex("mode")) == 0 && c.getLong(c.getColumnIndex("time_millis")) <= new Date().getTime()) {
				database.setSmsStatus(c.getLong(c.getColumnIndex("_id")), 2);
			}
		}
		c.close();
		database.close();

		home.findViewById(R.id.sync_button).performClick();
		ContactsLoadTest.awaitContactsLoad();

		String wish = home.getString(R.string.default_birthday_message);
		assertEquals("CALL " + today + " 08:00 -> +1 555-0601 Mobile\n"
				+ "SMS " + today + " " + wish + " (sent) -> +1 555-0601 Mobile\n"
				+ "SMS " + nextYear + " " + wish + " -> +1 555-0601 Mobile\n", birthdayRows("Fay Lind"));
	}

	/**
	 * Columns come in name/value pairs, all stored as strings, and the path is appended to the
	 * contacts authority, for example "data/phones". An odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static void insert(String path, String... columns) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < columns.length; i += 2) {
			values.put(columns[i], columns[i + 1]);
		}
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, path), values);
	}
}
