/*
 * The Application Robolectric uses in place of SmsSchedulerApplicationTrial (it looks for "Test" + the
 * manifest's application class name in the same package). It registers ContactsProvider, the stand-in
 * for the phone's contacts provider, before the app's onCreate starts loading contacts from it, and a
 * stand-in for the phone's SMS service ("isms", which Robolectric lacks), so that SmsManager can count
 * the parts of a message (divideMessage); ShadowSmsManager records the sends. Robolectric's MediaPlayer
 * plays only what it has media info for: every source, the phone's default ringtone among them, plays
 * as a three-second sound, as on a phone. It lets the contacts load that the app starts finish before
 * a test or the start goes on.
 */
package com.sybenix.sms_scheduler_trial;

import com.android.internal.telephony.ISms;
import com.sybenix.sms_scheduler_trial.stubs.ContactsProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Every test's application goes through this onCreate, so tests start with contacts already loaded
 * and can read the static contact list directly.
 */
public class TestSmsSchedulerApplicationTrial extends SmsSchedulerApplicationTrial {
	@Override
	public void onCreate() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsProvider.AUTHORITY);
		// The deep proxy answers each ISms call with a default value or another proxy instead of
		// failing.
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDeepProxy(ISms.class));
		// MediaInfo takes a duration and a preparation delay in milliseconds, so every source is
		// 3000 ms long and ready at once; the source argument is ignored.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		super.onCreate();
		try {
			ContactsLoadTest.awaitContactsLoad();
		} catch (Exception e) {
			// onCreate cannot throw checked exceptions, so a failed or timed-out wait is rethrown
			// unchecked and stops the application from being created.
			throw new IllegalStateException(e);
		}
	}
}
