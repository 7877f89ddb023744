/*
 * Checks what the application loads at start. It flattens the static contact list into one line
 * per contact (id, name, a star when selected, group ids, then each number with its id and label)
 * and compares the whole text. It then checks the loaded flag and the dialog control broadcast.
 * awaitContactsLoad is also called by the test application's onCreate.
 */
package com.sybenix.sms_scheduler_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ContactsLoadTest {

	/**
	 * Waits for the contacts load that the Application started (AsyncTasks run one after another), then runs
	 * its onPostExecute on the main looper.
	 */
	public static void awaitContactsLoad() throws Exception {
		FutureTask<Void> queued = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
			}
		}, null);
		// The serial executor runs tasks one at a time in submission order, so this empty task
		// finishes only after every task queued before it, the contacts load among them. get
		// throws TimeoutException after 30 seconds.
		AsyncTask.SERIAL_EXECUTOR.execute(queued);
		queued.get(30, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theAppLoadsThePhoneContactsWithTheirNumbersAndGroupsAtStart() throws Exception {

		StringBuilder loaded = new StringBuilder();
		for (SelectableItem contact : SmsSchedulerApplicationTrial.contacts) {
			loaded.append(contact.id).append(' ').append(contact.name).append(contact.selected ? " *" : "").append(' ').append(contact.groupIds);
			for (ContactEntry entry : contact.numbers) {
				loaded.append(" | ").append(entry.id).append(' ').append(entry.label).append(": ").append(entry.number);
			}
			loaded.append('\n');
		}
		// The expected order puts the lowercase name between the A and C names, where a
		// case-sensitive ordering would put it last.
		assertEquals("1 Alice Martin * [1] | 1 Mobile: +1 555-0101 | 1 Work: +1 555-0102\n"
				+ "2 bob Stone [1, 2] | 2 Mobile: +1 555-0201\n"
				+ "3 Carla Diaz [2] | 3 Home: +1 555-0301 | 3 Boat: +1 555-0302\n"
				+ "4 David Okafor [] | 4 Mobile: +1 555-0401\n"
				+ "5 Eve Novak [] | 5 Mobile: +1 555-0501\n", loaded.toString());
		assertTrue(SmsSchedulerApplicationTrial.contactsLoaded);
		boolean announced = false;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			announced |= "com.sybenix.sms_scheduler_trial.DIALOG_CONTROL_ACTION".equals(intent.getAction());
		}
		assertTrue(announced);
	}
}
