/*
 * Tests the contact list screen in two ways: building a group from picked numbers, reached from
 * the picker's empty groups tab, and the text filter. names lists the adapter's items in order.
 * enterGroupName fills in and confirms the newest group name dialog, so one test can answer the
 * dialog several times.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.sybenix.sms_scheduler_trial.ContactsLoadTest;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ContactsListTest {


	static String names(ContactsList screen) {
		ListView list = (ListView) screen.findViewById(R.id.contacts_list_main_list);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each name ends with ';', so an empty list yields "" and a single match still ends in
			// ';'.
			names.append(((SelectableItem) list.getAdapter().getItem(i)).name).append(';');
		}
		return names.toString();
	}

	static void enterGroupName(String name) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.group_name_dialog_name_label)).setText(name);
		dialog.findViewById(R.id.group_name_dialog_name_ok_button).performClick();
	}

	@Test
	public void theEmptyMyGroupsTabCreatesAGroupFromPickedNumbers() {
		SelectContacts picker = SelectContactsTest.openPicker();
		SelectContactsTest.showGroupsTab(picker, 3, R.id.private_list);
		picker.findViewById(R.id.blank_list_add_button).performClick();
		// Robolectric records started activities instead of launching them, so the intent is taken
		// here and the screen is built from it by hand.
		Intent groupAdd = shadowOf(picker).getNextStartedActivity();
		ContactsList screen = Robolectric.buildActivity(ContactsList.class, groupAdd).setup().get();
		// Row 0's main box picks the first contact's main number, and extra box 0 on row 2 picks
		// the third contact's second number, which makes the title count 2.
		SelectContactsTest.box(SelectContactsTest.row(screen, R.id.contacts_list_main_list, 0)).performClick();
		SelectContactsTest.extraBox(SelectContactsTest.row(screen, R.id.contacts_list_main_list, 2), 0).performClick();
		assertEquals("Contacts (2)", screen.getActionBar().getTitle());

		shadowOf(screen).clickMenuItem(R.id.contacts_list_action_done);
		// A name made only of spaces counts as blank and gets the toast. The padded name that
		// follows is stored trimmed, as the database check below shows.
		enterGroupName("  ");
		assertEquals(screen.getString(R.string.Enter_group_name), ShadowToast.getTextOfLatestToast());
		enterGroupName("Friends ");
		assertTrue(screen.isFinishing());

		SmsDatabase database = new SmsDatabase(RuntimeEnvironment.getApplication());
		database.open();
		Cursor groups = database.getAllGroups();
		assertTrue(groups.moveToFirst());
		assertEquals("Friends", groups.getString(groups.getColumnIndex("group_name")));
		long groupId = groups.getLong(groups.getColumnIndex("_id"));
		groups.close();
		// The group keeps one contact id per picked number, in list order: ids 1 and 3, next to
		// their numbers.
		assertEquals(Arrays.asList(1L, 3L), database.getGroupContactIds(groupId));
		assertEquals(Arrays.asList("+1 555-0101", "+1 555-0302"), database.getGroupNumbers(groupId));
		database.close();
		// Creating a group also leaves the loadPrivateGroups preference at "1".
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences(Home.prefsName, Context.MODE_PRIVATE)
				.getString("loadPrivateGroups", "0"));

		// A second group with the name that now exists is refused with a toast, and the screen
		// stays open.
		ContactsList again = Robolectric.buildActivity(ContactsList.class, groupAdd).setup().get();
		SelectContactsTest.box(SelectContactsTest.row(again, R.id.contacts_list_main_list, 1)).performClick();
		shadowOf(again).clickMenuItem(R.id.contacts_list_action_done);
		enterGroupName("Friends");
		assertEquals(again.getString(R.string.Group_name_already_exists), ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void theFilterMatchesNamesAndNumbersAndTheClearButtonShowsAllAgain() {
		Intent add = new Intent(RuntimeEnvironment.getApplication(), ContactsList.class).putExtra("ORIGINATOR", "Group Add Activity");
		ContactsList screen = Robolectric.buildActivity(ContactsList.class, add).setup().get();
		EditText filter = (EditText) screen.findViewById(R.id.contacts_list_filter_text);

		// Upper-case text still finds the matching surname, so matching ignores case.
		filter.setText("STONE");
		assertEquals("bob Stone;", names(screen));
		// Brackets around the digits still match the third contact's second number, which is
		// written with a space and a dash.
		filter.setText("(0302)");
		assertEquals("Carla Diaz;", names(screen));
		// Number labels are not searched: the third contact's label word finds nothing.
		filter.setText("boat");
		assertEquals("", names(screen));
		screen.findViewById(R.id.contacts_list_clear_filter_button).performClick();
		// Clearing the filter restores every contact in load order.
		assertEquals("Alice Martin;bob Stone;Carla Diaz;David Okafor;Eve Novak;", names(screen));
	}
}
