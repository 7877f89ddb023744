/*
 * The Application Robolectric uses in place of SmsSchedulerApplicationTrial (it looks for "Test" + the
 * manifest's application class name in the same package). It registers ContactsProvider, the stand-in
 * for the phone's contacts provider, before the app's onCreate starts loading contacts from it.
 */
package com.sybenix.sms_scheduler_trial;

import com.sybenix.sms_scheduler_trial.stubs.ContactsProvider;

import org.robolectric.Robolectric;

public class TestSmsSchedulerApplicationTrial extends SmsSchedulerApplicationTrial {
	@Override
	public void onCreate() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
		super.onCreate();
	}
}
