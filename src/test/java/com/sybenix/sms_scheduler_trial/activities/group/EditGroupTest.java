/*
 * Tests the group editor end to end: a group is written straight into SmsDatabase, the Groups list
 * in Home is tapped, and EditGroup is built from the intent Home started. The static helpers turn
 * the editor's list into text, answer the confirmation dialog that each removal opens, and pass a
 * ContactsList result back to the editor. The tests cover removing one extra number or a whole
 * contact, adding members through the picker, a cancelled pick, and what Save writes, including
 * deleting a group left with no member. Every test calls open(0), so the seeded group must be the
 * first row of the Groups list.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import static com.sybenix.sms_scheduler_trial.activities.group.ManageGroupsFragmentTest.group;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.ContactsLoadTest;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.activities.contact.ContactsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * EditGroup, opened by tapping a group in the Groups list of Home.
 */
@RunWith(RobolectricTestRunner.class)
public class EditGroupTest {

	/**
	 * A second handle on the app's database. It is opened only around the checks that read what
	 * Save wrote, then closed again.
	 */
	final SmsDatabase database = new SmsDatabase(RuntimeEnvironment.getApplication());


	/**
	 * The list item is clicked with the position as both position and id. The editor therefore
	 * gets exactly the GROUPNAME and GROUPID extras that the Groups list puts in its intent.
	 */
	static EditGroup open(int position) {
		Activity home = ManageGroupsFragmentTest.groupsScreen().get();
		((ListView) home.findViewById(R.id.group_manager_list)).performItemClick(null, position, position);
		// getNextStartedActivity takes the intent off the shadow's queue, so it can be read only
		// once here.
		Intent edit = shadowOf(home).getNextStartedActivity();
		// setup() runs create, start and resume, so the editor's rows are bound before the screen
		// is returned.
		return Robolectric.buildActivity(EditGroup.class, edit).setup().get();
	}

	static View row(EditGroup screen, int position) {
		// Each call asks the adapter for a new view with no convertView, so it shows the adapter's
		// current data. This is why the tests call row() again after every removal instead of
		// keeping an older view.
		ListView list = (ListView) screen.findViewById(R.id.edit_group_list);
		return list.getAdapter().getView(position, null, list);
	}

	static View extra(View row, int index) {
		// Index 0 is the first number after the row's primary number; in the first test that is
		// the Work number +1 555-0102.
		return ((ViewGroup) row.findViewById(R.id.group_add_edit_row_extra_numbers_layout)).getChildAt(index);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The rows as "name | primary number | extra numbers" lines. */
	static String rows(EditGroup screen) {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < ((ListView) screen.findViewById(R.id.edit_group_list)).getAdapter().getCount(); i++) {
			View row = row(screen, i);
			rows.append(text(row, R.id.group_add_edit_row_contact_name)).append(" | ").append(text(row, R.id.group_add_edit_row_contact_number));
			ViewGroup extras = (ViewGroup) row.findViewById(R.id.group_add_edit_row_extra_numbers_layout);
			// Children of a hidden extras layout are skipped, so a contact with one number prints
			// only "name | primary".
			for (int k = 0; extras.getVisibility() == View.VISIBLE && k < extras.getChildCount(); k++) {
				rows.append(" | ").append(text(extras.getChildAt(k), R.id.edit_group_number_text));
			}
			rows.append('\n');
		}
		return rows.toString();
	}

	static String question() {
		// Every removal in the editor opens this confirmation dialog; its text is the question
		// being asked.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_dialog_text)).getText().toString();
	}

	static void answer(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	/** The add action's ContactsList, started for a result. */
	static Intent addMembers(EditGroup screen) {
		shadowOf(screen).clickMenuItem(R.id.edit_group_action_add);
		// Only the intent is kept. returnFrom hands this same intent back so the shadow can find
		// the request code the editor used.
		return shadowOf(screen).getNextStartedActivityForResult().intent;
	}

	static void returnFrom(ContactsList picker, EditGroup screen, Intent pick) {
		// receiveResult matches pick to the editor's pending request and delivers the picker's
		// result code and data to onActivityResult. A different intent would not match that
		// request.
		shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@Test
	public void tappingAGroupShowsItsMembersAndConfirmedRemovalsDropANumberOrAContact() {
		// Contact 1 has two numbers, so it gets one row with one extra number. The title counts
		// numbers (4), not contacts (3). Rows keep the order in which each contact first appears:
		// 1, 2, 3.
		long family = group("Family", "1:+1 555-0101", "2:+1 555-0201", "1:+1 555-0102", "3:+1 555-0301");
		EditGroup screen = open(0);
		assertEquals("Family", screen.getIntent().getStringExtra("GROUPNAME"));
		assertEquals(Long.valueOf(family), screen.getIntent().getSerializableExtra("GROUPID"));
		assertEquals("Family (4)", screen.titleView.getText().toString());
		assertEquals("Alice Martin | Mobile: +1 555-0101 | Work: +1 555-0102\n"
				+ "bob Stone | Mobile: +1 555-0201\n"
				+ "Carla Diaz | Home: +1 555-0301\n", rows(screen));

		// Tapping the number text or its delete button asks the same question. No keeps the count
		// at 4; Yes on the delete button drops only that number, 4 to 3.
		extra(row(screen, 0), 0).findViewById(R.id.edit_group_number_text).performClick();
		assertEquals("Remove Alice Martin (+1 555-0102) from the group?", question());
		answer(R.id.confirmation_dialog_no_button);
		assertEquals("Family (4)", screen.titleView.getText().toString());
		extra(row(screen, 0), 0).findViewById(R.id.edit_group_number_delete_button).performClick();
		answer(R.id.confirmation_dialog_yes_button);
		assertEquals("Family (3)", screen.titleView.getText().toString());

		// After Yes, the second row is gone and Carla moves to position 1. Tapping the
		// primary-contact space asks about her, and No keeps her.
		row(screen, 1).findViewById(R.id.group_add_edit_row_delete_button).performClick();
		assertEquals("Remove bob Stone (+1 555-0201) from the group?", question());
		answer(R.id.confirmation_dialog_yes_button);
		row(screen, 1).findViewById(R.id.group_add_edit_primary_contact_space).performClick();
		assertEquals("Remove Carla Diaz (+1 555-0301) from the group?", question());
		answer(R.id.confirmation_dialog_no_button);
		// Two contacts with one number each are left, which matches "(2)".
		assertEquals("Alice Martin | Mobile: +1 555-0101\nCarla Diaz | Home: +1 555-0301\n", rows(screen));
		assertEquals("Family (2)", screen.titleView.getText().toString());
	}

	@Test
	public void membersPickedInTheContactsListAreAddedAndSaveWritesTheSetUnderTheSameGroup() {
		// The editor tells the picker which contacts and numbers are already members, through
		// IDARRAY and NUMBERARRAY, in member order.
		long family = group("Family", "1:+1 555-0101", "3:+1 555-0301");
		EditGroup screen = open(0);
		Intent pick = addMembers(screen);
		assertEquals(ContactsList.class.getName(), pick.getComponent().getClassName());
		assertEquals("Group Edit Activity", pick.getStringExtra("ORIGINATOR"));
		assertEquals(Arrays.asList("1", "3"), pick.getStringArrayListExtra("IDARRAY"));
		assertEquals(Arrays.asList("+1 555-0101", "+1 555-0301"), pick.getStringArrayListExtra("NUMBERARRAY"));

		ContactsList picker = Robolectric.buildActivity(ContactsList.class, pick).setup().get();
		// Picker row 3 is contact 4 with +1 555-0401. The newly picked member is listed first,
		// before the existing members.
		ManageGroupsFragmentTest.tick(picker, 3);
		shadowOf(picker).clickMenuItem(R.id.contacts_list_action_done);
		returnFrom(picker, screen, pick);
		assertEquals("Family (3)", screen.titleView.getText().toString());
		assertEquals("David Okafor | Mobile: +1 555-0401\nAlice Martin | Mobile: +1 555-0101\nCarla Diaz | Home: +1 555-0301\n", rows(screen));

		shadowOf(screen).clickMenuItem(R.id.edit_group_action_save);
		// Save closes the editor and stores the members in the order shown on screen: 4, 1, 3.
		assertTrue(screen.isFinishing());
		database.open();
		assertEquals(Arrays.asList(4L, 1L, 3L), database.getGroupContactIds(family));
		assertEquals(Arrays.asList("+1 555-0401", "+1 555-0101", "+1 555-0301"), database.getGroupNumbers(family));
		database.close();
		// The read defaults to "0", so the check fails unless Save set loadPrivateGroups to "1".
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences(Home.prefsName, Context.MODE_PRIVATE)
				.getString("loadPrivateGroups", "0"));
	}

	@Test
	public void aCancelledPickChangesNothingAndSavingWithNoMemberLeftDeletesTheGroup() {
		// Cancel in the picker returns without touching the one-member list. Removing that member
		// then leaves "(0)", and Save deletes the group instead of keeping it empty.
		group("Family", "2:+1 555-0201");
		EditGroup screen = open(0);
		Intent pick = addMembers(screen);
		ContactsList picker = Robolectric.buildActivity(ContactsList.class, pick).setup().get();
		shadowOf(picker).clickMenuItem(R.id.contacts_list_action_cancel);
		returnFrom(picker, screen, pick);
		assertEquals("bob Stone | Mobile: +1 555-0201\n", rows(screen));

		row(screen, 0).findViewById(R.id.group_add_edit_row_delete_button).performClick();
		answer(R.id.confirmation_dialog_yes_button);
		// The adapter's count is 0, so rows() builds nothing.
		assertEquals("", rows(screen));
		assertEquals("Family (0)", screen.titleView.getText().toString());
		shadowOf(screen).clickMenuItem(R.id.edit_group_action_save);
		database.open();
		assertEquals(0, database.getGroupCount());
		database.close();
	}
}
