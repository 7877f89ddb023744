/*
 * Seeds the database with three messages, one of them given status 2, and one template. It then
 * starts the app through the launcher entry and checks that this opens Home with those counts in
 * the drawer.
 */
package com.sybenix.sms_scheduler_trial.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void homeStartsFromTheLauncherEntryWithTheDrawerCounts() throws Exception {
		SmsDatabase database = new SmsDatabase(RuntimeEnvironment.getApplication());
		database.open();
		database.cancelBirthdaySms(RuntimeEnvironment.getApplication());
		database.cancelBirthdayCalls(RuntimeEnvironment.getApplication());
		database.insertSms("soon", "", 1, 1000, 0, "", 0, 0);
		database.insertSms("later", "", 1, 2000, 0, "", 0, 1);
		database.setSmsStatus(database.insertSms("gone", "", 1, 500, 0, "", 0, 0), 2);
		database.addTemplate("See you");
		database.close();

		Activity home = Start.launch();

		assertEquals(Home.class, home.getClass());
		// Worked through: the two untouched inserts give Scheduled 2, the one set to status 2
		// gives Sent 1, and the template gives Templates 1. The last three rows show no count.
		assertEquals("Scheduled 2\nSent 1\nDrafts 0\nTemplates 1\nGroups 0\nSettings\nImport/Export\nHelp\n", Start.drawerRows(home));
	}
}
