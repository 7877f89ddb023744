/*
 * Checks the Help row of Home's drawer: its six-row menu, and the dialog or intent each row
 * produces. install registers a fake activity and intent filter with Robolectric's package
 * manager, so tests that expect a web page or a plain-text share set up a handler before the
 * screen is built. The feedback test installs nothing and still gets a chooser. tap clicks a row
 * and returns the next started intent, which is null when the row only opens a dialog. The About
 * row leads to HelpAboutUs, whose share and social rows, home action and back key are checked as
 * well.
 */
package com.sybenix.sms_scheduler_trial.activities.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

	/**
	 * Both the Tell a friend row and the About screen's share row must send exactly this text, so
	 * changing it breaks both tests.
	 */
	static final String SHARE_TEXT = "I schedule my text messages with SMS Scheduler and recommend it: "
			+ "https://play.google.com/store/apps/details?id=com.sybenix.sms_scheduler_trial";

	/** An app on the phone that takes the given intents. */
	private static void install(String app, IntentFilter filter) {
		ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// The fake activity is named after the package plus ".Main"; only the package part matters
		// to the filter.
		ComponentName component = new ComponentName(app, app + ".Main");
		packageManager.addActivityIfNotPresent(component);
		// Implicit starts resolve only to filters with the default category, so without it the
		// fake app would never match.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packageManager.addIntentFilterForActivity(component, filter);
	}

	private static void installBrowser() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		// Both schemes are listed so the http help site and the https store pages resolve to the
		// same browser.
		filter.addDataScheme("http");
		filter.addDataScheme("https");
		install("org.example.browser", filter);
	}

	private static void installMessenger() throws Exception {
		install("org.example.messenger", new IntentFilter(Intent.ACTION_SEND, "text/plain"));
	}

	/** Home with the Help row picked in the drawer. */
	private static Activity helpScreen() throws Exception {
		Activity home = Start.launch();
		// Row 7 of the drawer is the Help row.
		Start.select(home, 7);
		return home;
	}

	private static View row(Activity home, int position) {
		ListView list = (ListView) home.findViewById(R.id.help_list);
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps a row of the help menu and returns the intent that the screen started. */
	private static Intent tap(Activity home, int position) {
		row(home, position).performClick();
		// Returns null when the tap started nothing, which the upgrade test uses to show that row
		// 0 opens only a dialog.
		return shadowOf(home).getNextStartedActivity();
	}

	private static void assertView(String url, Intent intent) {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void helpMenuListsItsSixRowsWithIcons() throws Exception {
		Activity home = helpScreen();
		assertEquals("Help", home.getActionBar().getTitle());
		String[] names = {"Upgrade to the full version", "Help", "Tell a friend", "Rate us", "Send feedback", "About SMS Scheduler"};
		int[] icons = {R.drawable.upgrade, R.drawable.help, R.drawable.tell_a_frnd, R.drawable.rate_us, R.drawable.feedback, R.drawable.about_us};
		assertEquals(6, ((ListView) home.findViewById(R.id.help_list)).getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View row = row(home, i);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.help_name)).getText().toString());
			// The icon is compared through the background drawable's resource id; names and icons
			// are matched by position.
			assertEquals(icons[i], shadowOf(((ImageView) row.findViewById(R.id.help_pic)).getBackground()).getCreatedFromResId());
		}
		assertEquals(View.VISIBLE, home.findViewById(R.id.adView_hlp).getVisibility());

		// The same fragment's view built again, as on a detach and attach, lists the six rows once.
		Fragment help = home.getFragmentManager().findFragmentById(R.id.container);
		// commitNow runs each transaction at once, so the view is rebuilt before the row count is
		// read again.
		home.getFragmentManager().beginTransaction().detach(help).commitNow();
		home.getFragmentManager().beginTransaction().attach(help).commitNow();
		assertEquals(6, ((ListView) home.findViewById(R.id.help_list)).getAdapter().getCount());
	}

	@Test
	public void upgradeOffersTheFullVersionWhoseBuyOpensItsStorePage() throws Exception {
		installBrowser();
		Activity home = helpScreen();
		// Row 0 starts nothing and shows the "Trial version" dialog; the positive button opens the
		// store page of the package id without the "_trial" suffix.
		assertNull(tap(home, 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Trial version", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The main looper is idled after the click so that anything the button posted has run
		// before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertView("https://play.google.com/store/apps/details?id=com.sybenix.sms_scheduler", shadowOf(home).getNextStartedActivity());

		assertNull(tap(home, 0));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the dialog and starts no activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void helpOpensTheWebsite() throws Exception {
		installBrowser();
		// Row 1 opens the help website through ACTION_VIEW.
		assertView("http://www.nova-apps.example/", tap(helpScreen(), 1));
	}

	@Test
	public void tellAFriendSharesTheStoreLink() throws Exception {
		installMessenger();
		// Row 2 wraps a plain-text ACTION_SEND in ACTION_CHOOSER, so the share intent is read from
		// EXTRA_INTENT.
		Intent chooser = tap(helpScreen(), 2);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Tell a friend via", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(SHARE_TEXT, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("Try SMS Scheduler", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void rateUsOpensThisAppsStorePage() throws Exception {
		installBrowser();
		// Row 3 opens the store page of this trial package itself.
		assertView("https://play.google.com/store/apps/details?id=com.sybenix.sms_scheduler_trial", tap(helpScreen(), 3));
	}

	@Test
	public void sendFeedbackWritesAnEmailToSupport() throws Exception {
		// Row 4 builds a chooser around ACTION_SENDTO with "mailto:" data, the support address in
		// the EXTRA_EMAIL array, and a fixed subject.
		Intent chooser = tap(helpScreen(), 4);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:", email.getDataString());
		assertArrayEquals(new String[] {"support@nova-apps.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Feedback on SMS Scheduler", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aboutShowsTheVersionAndItsShareFacebookAndTwitterRows() throws Exception {
		installBrowser();
		installMessenger();
		Intent intent = tap(helpScreen(), 5);
		// Row 5 uses an explicit intent for HelpAboutUs, and that same intent builds the screen
		// below.
		assertEquals(HelpAboutUs.class.getName(), intent.getComponent().getClassName());
		HelpAboutUs about = Robolectric.buildActivity(HelpAboutUs.class, intent).setup().get();
		assertEquals("About us", about.getActionBar().getTitle());
		assertEquals("V 1.0", ((TextView) about.findViewById(R.id.version_name_text)).getText().toString());

		about.findViewById(R.id.social_share).performClick();
		Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(SHARE_TEXT, share.getStringExtra(Intent.EXTRA_TEXT));
		about.findViewById(R.id.social_facebook).performClick();
		assertView("https://www.facebook.com/novaapps", shadowOf(about).getNextStartedActivity());
		about.findViewById(R.id.social_twitter).performClick();
		assertView("https://www.twitter.com/novaapps", shadowOf(about).getNextStartedActivity());

		// The home action and the back key both close the About screen. A second instance is built
		// for the back key because the first is already finishing.
		shadowOf(about).clickMenuItem(android.R.id.home);
		assertTrue(about.isFinishing());
		HelpAboutUs again = Robolectric.buildActivity(HelpAboutUs.class, intent).setup().get();
		again.onBackPressed();
		assertTrue(again.isFinishing());
	}
}
