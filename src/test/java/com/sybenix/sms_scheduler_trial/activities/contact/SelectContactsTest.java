/*
 * Tests the contact picker that fills the compose screen's static recipient list. Helpers open the
 * picker, build a fresh view of a row, find a row's main or extra-number checkbox and switch
 * action bar tabs. recipients prints the list one line per number, with name, label, group ids and
 * group types. Each test clicks rows in a tab, confirms with the done item and then compares that
 * text, the title count or the toast.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.ContactsLoadTest;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.activities.scheduleSms.ScheduleSmsActivity;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelectContactsTest {

	@Before
	public void loadContacts() throws Exception {
		// The recipient list is static and outlives a single test, so it is emptied before each
		// one.
		ScheduleSmsActivity.recipients.clear();
	}

	/** Opens the picker with the extras the compose screen's contact button sends. */
	static SelectContacts openPicker() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContacts.class)
				.putExtra("MODE", 0).putExtra("ORIGIN", "new");
		return Robolectric.buildActivity(SelectContacts.class, intent).setup().get();
	}

	static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// A null convertView inflates a fresh row from the adapter's current state, which is why
		// tests fetch a row again after a click.
		return list.getAdapter().getView(position, null, list);
	}

	static CheckBox box(View row) {
		return (CheckBox) row.findViewById(R.id.contact_list_row_contact_check);
	}

	static CheckBox extraBox(View row, int index) {
		ViewGroup extras = (ViewGroup) row.findViewById(R.id.contacts_list_row_extra_numbers_layout);
		// index counts a contact's numbers after its main one, so 0 is its second number.
		return (CheckBox) extras.getChildAt(index).findViewById(R.id.extra_number_checkbox);
	}

	static ExpandableListView showGroupsTab(SelectContacts picker, int tab, int listId) {
		// In these tests tab 2 shows the phone's groups, tab 3 the groups kept in the app database
		// and tab 4 the recent numbers.
		picker.getActionBar().setSelectedNavigationItem(tab);
		return (ExpandableListView) picker.findViewById(listId);
	}

	static String recipients() {
		StringBuilder text = new StringBuilder();
		for (Object each : ScheduleSmsActivity.recipients) {
			Recipient recipient = (Recipient) each;
			text.append(recipient.displayName).append(' ').append(recipient.label).append(": ").append(recipient.number)
					.append(' ').append(recipient.groupIds).append(recipient.groupTypes).append('\n');
		}
		return text.toString();
	}

	@Test
	public void picksANumberAndAWholePhoneGroupForTheComposeScreen() {
		SelectContacts picker = openPicker();
		box(row(picker, R.id.contacts_tabs_native_contacts_list, 0)).performClick();
		// Group row 1 is the phone group with id 2, which holds the second and third contacts.
		// Checking it picks all three of their numbers, so with the first pick the title reads 4.
		ExpandableListView groups = showGroupsTab(picker, 2, R.id.native_list);
		View work = groups.getExpandableListAdapter().getGroupView(1, false, null, groups);
		((CheckBox) work.findViewById(R.id.group_expl_list_group_row_group_check)).performClick();

		assertEquals("Recipients (4)", picker.getActionBar().getTitle());
		shadowOf(picker).clickMenuItem(R.id.select_contacts_action_done);

		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing());
		// Numbers picked in the contacts tab carry [-1] in both lists, while numbers picked
		// through a phone group carry its id and type 1. The direct pick comes first, then the
		// group's members.
		assertEquals("Alice Martin Mobile: +1 555-0101 [-1][-1]\n"
				+ "bob Stone Mobile: +1 555-0201 [2][1]\n"
				+ "Carla Diaz Home: +1 555-0301 [2][1]\n"
				+ "Carla Diaz Boat: +1 555-0302 [2][1]\n", recipients());
	}

	@Test
	public void unpickingANumberInOneOfItsTwoPhoneGroupsKeepsItForTheOther() {
		// Carla Diaz is in Family too, as bob Stone is in both groups.
		SmsSchedulerApplicationTrial.contacts.get(2).groupIds.add(1L);
		SelectContacts picker = openPicker();
		ExpandableListView groups = showGroupsTab(picker, 2, R.id.native_list);
		// Checking both group rows picks every number of every member. Group id 1 now holds the
		// first three contacts and group id 2 holds the second and third.
		for (int group = 0; group < 2; group++) {
			View row = groups.getExpandableListAdapter().getGroupView(group, false, null, groups);
			((CheckBox) row.findViewById(R.id.group_expl_list_group_row_group_check)).performClick();
		}
		// In Family: Carla's Boat number, then bob.
		extraBox(groups.getExpandableListAdapter().getChildView(0, 2, true, null, groups), 0).performClick();
		// Unpicking inside group id 1 takes that group off the number but keeps the number while
		// group id 2 still holds it. So the second contact keeps [2], the third contact's second
		// number keeps [2], and its untouched first number lists both groups.
		box(groups.getExpandableListAdapter().getChildView(0, 1, true, null, groups)).performClick();
		shadowOf(picker).clickMenuItem(R.id.select_contacts_action_done);

		assertEquals("Alice Martin Mobile: +1 555-0101 [1][1]\n"
				+ "Alice Martin Work: +1 555-0102 [1][1]\n"
				+ "bob Stone Mobile: +1 555-0201 [2][1]\n"
				+ "Carla Diaz Home: +1 555-0301 [1, 2][1, 1]\n"
				+ "Carla Diaz Boat: +1 555-0302 [2][1]\n", recipients());
	}

	@Test
	public void numbersAlreadyInTheComposeScreenOrPickedInTwoTabsAreAddedOnce() {
		// Seeds the compose screen with the first contact's main number, which the contacts-tab
		// pick below repeats.
		ScheduleSmsActivity.recipients.add(new Recipient(-1, 2, "Alice Martin", 1, -1, 0, 0, "+1 555-0101", "Mobile"));
		SelectContacts picker = openPicker();
		box(row(picker, R.id.contacts_tabs_native_contacts_list, 1)).performClick();
		box(row(picker, R.id.contacts_tabs_native_contacts_list, 0)).performClick();
		box(row(picker, R.id.contacts_tabs_favorite_contacts_list, 0)).performClick();
		shadowOf(picker).clickMenuItem(R.id.select_contacts_action_done);

		// The seeded entry stays as it was, with empty group lists, and each number appears once;
		// the toast reports the dropped duplicates.
		assertEquals("Alice Martin Mobile: +1 555-0101 [][]\n"
				+ "bob Stone Mobile: +1 555-0201 [-1][-1]\n", recipients());
		assertEquals(picker.getString(R.string.Duplicated_recipients), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aContactsOtherNumbersArePickedOnTheirOwn() {
		SmsDatabase database = new SmsDatabase(RuntimeEnvironment.getApplication());
		database.open();
		// One contact id per number, so both numbers belong to contact 1.
		database.createGroup("Friends", new ArrayList<Long>(Arrays.asList(1L, 1L)),
				new ArrayList<String>(Arrays.asList("+1 555-0101", "+1 555-0102")));
		database.close();
		SelectContacts picker = openPicker();
		// Extra box 0 of the third contact picks only its second number; the refetched row shows
		// the main box still unchecked.
		extraBox(row(picker, R.id.contacts_tabs_native_contacts_list, 2), 0).performClick();
		View carla = row(picker, R.id.contacts_tabs_native_contacts_list, 2);
		assertFalse(box(carla).isChecked());
		assertTrue(extraBox(carla, 0).isChecked());

		ExpandableListView friends = showGroupsTab(picker, 3, R.id.private_list);
		View alice = friends.getExpandableListAdapter().getChildView(0, 0, true, null, friends);
		// The contact's two group entries merge into one child row, with the first number as its
		// main line and the second as extra box 0.
		assertEquals("Mobile: +1 555-0101", ((TextView) alice.findViewById(R.id.contact_list_row_contact_number)).getText());
		extraBox(alice, 0).performClick();

		assertEquals("Recipients (2)", picker.getActionBar().getTitle());
		shadowOf(picker).clickMenuItem(R.id.select_contacts_action_done);
		// The group pick carries the database group's id 1 and type 2, where phone groups carry
		// type 1.
		assertEquals("Carla Diaz Boat: +1 555-0302 [-1][-1]\n"
				+ "Alice Martin Work: +1 555-0102 [1][2]\n", recipients());
	}

	@Test
	public void aLetterOfTheSideIndexGoesToTheFirstNameWithIt() {
		SelectableItem adam = new SelectableItem();
		adam.id = 6;
		adam.name = "Adam Frost";
		adam.numbers.add(new ContactEntry(6, "+1 555-0601", "Mobile"));
		// Inserting at the front puts two A names at positions 0 and 1.
		SmsSchedulerApplicationTrial.contacts.add(0, adam);
		SelectContacts picker = openPicker();
		SectionIndexer index = (SectionIndexer) ((ListView) picker.findViewById(R.id.contacts_tabs_native_contacts_list)).getAdapter();

		assertEquals("[A, B, C, D, E]", Arrays.toString(index.getSections()));
		// Sections are upper-case initials, the lowercase name included, so section 1 (B) starts
		// at position 2, after the two A names.
		assertEquals(2, index.getPositionForSection(1));
	}

	/** A recent number whose contact is gone shows as a bare number, also in a row that showed another contact. */
	@Test
	public void aRecentNumberOfAContactNoLongerLoadedShowsTheNumber() {
		SmsDatabase database = new SmsDatabase(RuntimeEnvironment.getApplication());
		database.open();
		database.addRecent(9, "+1 555-0900");
		database.addRecent(1, "+1 555-0101");
		database.close();
		// The re-link that follows a contacts sync has already run.
		RuntimeEnvironment.getApplication().getSharedPreferences(Home.prefsName, Context.MODE_PRIVATE).edit()
				.putString("loadRecentContacts", "0").commit();
		SelectContacts picker = openPicker();
		picker.getActionBar().setSelectedNavigationItem(4);
		ListView list = (ListView) picker.findViewById(R.id.contacts_tabs_recents_list);
		// Passing row 0's view as convertView reuses a row that showed a loaded contact, so its
		// name and number must be overwritten rather than kept.
		View row = list.getAdapter().getView(1, row(picker, R.id.contacts_tabs_recents_list, 0), list);

		assertEquals("+1 555-0900", ((TextView) row.findViewById(R.id.contact_list_row_contact_name)).getText());
		assertEquals("", ((TextView) row.findViewById(R.id.contact_list_row_contact_number)).getText());
	}

	@Test
	public void thePickerClosesWhenTheContactsAreNotLoadedYet() {
		// The static flag is cleared directly, as if the start-up load had not finished.
		SmsSchedulerApplicationTrial.contactsLoaded = false;
		SelectContacts picker = openPicker();

		assertTrue(picker.isFinishing());
		// The picker gives up at once and reports RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
	}
}
