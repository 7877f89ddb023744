/*
 * Inserts seven messages with statuses 0 to 4, the last status three times, and checks that
 * getSmsCount splits them over its three sections as 2, 2 and 3.
 */
package com.sybenix.sms_scheduler_trial;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsDatabaseTest {

	@Test
	public void getSmsCountPutsEachStatusInItsSection() {
		SmsDatabase database = new SmsDatabase(RuntimeEnvironment.getApplication());
		database.open();
		// Clearing birthday messages and calls first leaves the counts to the rows inserted here.
		database.cancelBirthdaySms(RuntimeEnvironment.getApplication());
		database.cancelBirthdayCalls(RuntimeEnvironment.getApplication());
		int[] statuses = {0, 1, 2, 3, 4, 4, 4};
		for (int status : statuses) {
			database.setSmsStatus(database.insertSms("text", "", 1, 1000, 0, "", 0, 0), status);
		}
		assertEquals(2, database.getSmsCount(0));
		assertEquals(2, database.getSmsCount(1));
		assertEquals(3, database.getSmsCount(2));
		database.close();
	}
}
