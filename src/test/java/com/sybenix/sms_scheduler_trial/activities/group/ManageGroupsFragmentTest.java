/*
 * Tests the app's own group list, a ManageGroupsFragment shown in Home after the drawer's Groups
 * row is picked. Groups are written straight into SmsDatabase, the fragment is fetched from
 * R.id.container, and its list is read through the adapter. The tests cover the blank layout,
 * filtering, swipe delete with undo and final discard, adding a group through ContactsList and a
 * name dialog, and the pruning done on restart when loadManageGroups is "1". The list reloads only
 * when the row is picked again or Home starts again, so groups seeded later stay unseen until
 * then. EditGroupTest also relies on group, groupsScreen and tick.
 */
package com.sybenix.sms_scheduler_trial.activities.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.ContactsLoadTest;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.Start;
import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.activities.contact.ContactsList;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;
import com.sybenix.sms_scheduler_trial.utils.UndoAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Groups row of the drawer: the app's own groups, opened through Home.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageGroupsFragmentTest {

	/**
	 * Opened only around the checks on what the screen deleted or pruned.
	 */
	final SmsDatabase database = new SmsDatabase(RuntimeEnvironment.getApplication());


	/** A group of "contactId:number" members. */
	static long group(String name, String... members) {
		// Each member is split at the first ':'. For example, "1:+1 555-0101" gives id 1 and
		// number "+1 555-0101"; a member with no ':' makes indexOf return -1, and substring then
		// throws. ids and numbers stay parallel and in member order, and a contact id may appear
		// once for each of its numbers.
		ArrayList<Long> ids = new ArrayList<Long>();
		ArrayList<String> numbers = new ArrayList<String>();
		for (String member : members) {
			ids.add(Long.parseLong(member.substring(0, member.indexOf(':'))));
			numbers.add(member.substring(member.indexOf(':') + 1));
		}
		// The helper opens and closes its own handle, so it works while the test's database field
		// is closed. It returns the id that createGroup gives the group.
		SmsDatabase database = new SmsDatabase(RuntimeEnvironment.getApplication());
		database.open();
		long id = database.createGroup(name, ids, numbers);
		database.close();
		return id;
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(Home.prefsName, Context.MODE_PRIVATE);
	}

	/** Home, with the Groups row picked in the drawer as the user's tap does. */
	static ActivityController<Home> groupsScreen() {
		ActivityController<Home> home = Robolectric.buildActivity(Home.class).setup();
		// Picking the drawer row again later rebuilds the fragment, which is why tests call
		// fragment() again afterwards.
		Start.select(home.get(), 4);
		return home;
	}

	static ManageGroupsFragment fragment(Activity home) {
		// Returns whichever fragment the drawer last put in the container; the cast fails if
		// another row is showing.
		return (ManageGroupsFragment) home.getFragmentManager().findFragmentById(R.id.container);
	}

	/** The list's rows as "name size" lines. */
	static String rows(Activity home) {
		ListView list = (ListView) home.findViewById(R.id.group_manager_list);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			// The size column counts numbers, not contacts: a group with contact 1 listed twice
			// shows 3.
			rows.append(((TextView) row.findViewById(R.id.manage_groups_name)).getText()).append(' ')
					.append(((TextView) row.findViewById(R.id.manage_groups_size)).getText()).append('\n');
		}
		return rows.toString();
	}

	static int icon(ManageGroupsFragment fragment) {
		// Reads which drawable resource the clear-filter button was last given, which tells the
		// search icon from the cancel icon.
		return shadowOf(fragment.clearFilterButton.getDrawable()).getCreatedFromResId();
	}

	/** Ticks the primary number of a row of ContactsList. */
	static void tick(ContactsList screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.contacts_list_main_list);
		// The view is built new by the adapter, so the tick counts only through the row's click
		// listener. Position counts rows as ContactsList shows them.
		list.getAdapter().getView(position, null, list).findViewById(R.id.contact_list_row_contact_check).performClick();
	}

	@Test
	public void listShowsEachGroupWithItsMemberCountOrTheBlankLayout() {
		Activity home = groupsScreen().get();
		ManageGroupsFragment fragment = fragment(home);
		// With no group, the title shows (0) and the blank layout takes the place of the list.
		assertEquals("Groups (0)", home.getActionBar().getTitle());
		assertEquals(View.VISIBLE, fragment.blankLayout.getVisibility());
		assertEquals(View.GONE, fragment.listLayout.getVisibility());

		group("Work", "3:+1 555-0301");
		group("family", "1:+1 555-0101", "1:+1 555-0102", "2:+1 555-0201");
		// Picking the row again reloads the list. "family" sorts before "Work" whatever the case
		// of their first letters.
		Start.select(home, 4);
		fragment = fragment(home);
		assertEquals("Groups (2)", home.getActionBar().getTitle());
		assertEquals(View.VISIBLE, fragment.listLayout.getVisibility());
		assertEquals("family 3\nWork 1\n", rows(home));
		assertEquals(View.VISIBLE, home.findViewById(R.id.adView_grp).getVisibility());
	}

	@Test
	public void filterKeepsGroupsHoldingTheTypedTextAndClearShowsAllAgain() {
		group("Family", "1:+1 555-0101");
		group("Work (old)", "3:+1 555-0301");
		group("Friends at work", "2:+1 555-0201");
		Activity home = groupsScreen().get();
		ManageGroupsFragment fragment = fragment(home);

		// " WORK " keeps both names containing "work": the surrounding spaces and the case are
		// ignored. The title counts only the rows that stay, and the button switches to the cancel
		// icon.
		fragment.filterText.setText(" WORK ");
		assertEquals("Friends at work 1\nWork (old) 1\n", rows(home));
		assertEquals("Groups (2)", home.getActionBar().getTitle());
		assertEquals(R.drawable.ic_action_cancel, icon(fragment));
		// A lone opening parenthesis still matches "Work (old)".
		fragment.filterText.setText("(old");
		assertEquals("Work (old) 1\n", rows(home));

		// Clear empties the text, shows the hint again and restores the search icon.
		fragment.clearFilterButton.performClick();
		assertEquals("", fragment.filterText.getText().toString());
		assertEquals("Search groups", fragment.filterText.getHint().toString());
		assertEquals("Family 1\nFriends at work 1\nWork (old) 1\n", rows(home));
		assertEquals(R.drawable.ic_action_search, icon(fragment));
	}

	@Test
	public void swipeRemovesAGroupUndoPutsItBackAndTheLapseDeletesIt() {
		group("Family", "1:+1 555-0101", "2:+1 555-0201");
		group("Work", "3:+1 555-0301");
		Activity home = groupsScreen().get();
		ManageGroupsFragment fragment = fragment(home);
		EnhancedListView list = (EnhancedListView) home.findViewById(R.id.group_manager_list);

		// onDismiss takes the row out of the list at once and returns an UndoAction. undo() puts
		// Family back first and restores the title count.
		UndoAction first = (UndoAction) list.onDismiss(list, 0);
		assertEquals("Deleted 'Family'", first.getTitle());
		assertEquals("Work 1\n", rows(home));
		assertEquals("Groups (1)", home.getActionBar().getTitle());
		first.undo();
		assertEquals("Family 2\nWork 1\n", rows(home));
		assertEquals("Groups (2)", home.getActionBar().getTitle());

		// Once Work at position 1 is dismissed, Family is the only row left at position 0. The
		// database count is checked only after both discards, which is what makes the deletions
		// final.
		UndoAction second = (UndoAction) list.onDismiss(list, 1);
		UndoAction third = (UndoAction) list.onDismiss(list, 0);
		assertEquals(View.VISIBLE, fragment.blankLayout.getVisibility());
		third.discard();
		second.discard();
		database.open();
		assertEquals(0, database.getGroupCount());
		database.close();
		// Deleting sets loadPrivateGroups to "1" and sends the update_nav_drawer broadcast, after
		// which the drawer row shows "Groups 0".
		assertEquals("1", prefs().getString("loadPrivateGroups", "0"));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(home.getString(R.string.update_nav_drawer), broadcasts.get(broadcasts.size() - 1).getAction());
		assertTrue(Start.drawerRows(home).contains("Groups 0\n"));
	}

	@Test
	public void addGroupActionOpensTheContactsListWhichSavesTheNamedGroup() {
		ActivityController<Home> home = groupsScreen();
		// The add action starts ContactsList with a plain start, not for a result, and marks the
		// request with ORIGINATOR "Group Add Activity".
		shadowOf(home.get()).clickMenuItem(R.id.manage_groups_action_add_group);
		Intent pick = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(ContactsList.class.getName(), pick.getComponent().getClassName());
		assertEquals("Group Add Activity", pick.getStringExtra("ORIGINATOR"));

		ContactsList screen = Robolectric.buildActivity(ContactsList.class, pick).setup().get();
		// Two ticked rows become a two-member group. Done opens the name dialog, and OK with
		// "Team" saves the group and closes the picker.
		tick(screen, 1);
		tick(screen, 3);
		shadowOf(screen).clickMenuItem(R.id.contacts_list_action_done);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.group_name_dialog_name_label)).setText("Team");
		dialog.findViewById(R.id.group_name_dialog_name_ok_button).performClick();
		assertTrue(screen.isFinishing());

		// Back on the list, which reloads on start.
		home.pause().stop().restart().resume();
		assertEquals("Team 2\n", rows(home.get()));
		assertEquals("Groups (1)", home.get().getActionBar().getTitle());
	}

	@Test
	public void startPrunesStaleMembersAndEmptyGroupsEvenWhileTheListIsFiltered() {
		ActivityController<Home> home = groupsScreen();
		// Family holds an extra number +1 555-0199 for contact 1 and a member for contact 9; Old
		// holds only contact 9. The assertions show both kinds of member are dropped, and Old,
		// left empty, is deleted.
		long family = group("Family", "1:+1 555-0101", "1:+1 555-0199", "9:+1 555-0900");
		group("Old", "9:+1 555-0900");
		long work = group("Work", "3:+1 555-0301");
		// Old is not among the filtered rows when the prune deletes it.
		fragment(home.get()).filterText.setText("work");
		// The flag asks for the prune on the next start. After it runs, the flag is "0" again and
		// loadPrivateGroups is "1".
		prefs().edit().putString("loadManageGroups", "1").commit();

		home.pause().stop().restart().resume();
		database.open();
		assertEquals(Arrays.asList(1L), database.getGroupContactIds(family));
		assertEquals(Arrays.asList("+1 555-0101"), database.getGroupNumbers(family));
		assertEquals(Arrays.asList("+1 555-0301"), database.getGroupNumbers(work));
		assertEquals(2, database.getGroupCount());
		database.close();
		assertEquals("0", prefs().getString("loadManageGroups", "1"));
		assertEquals("1", prefs().getString("loadPrivateGroups", "0"));
		// The reloaded list shows both remaining groups even though the filter text was "work",
		// and Family now counts 1.
		assertEquals("Family 1\nWork 1\n", rows(home.get()));
	}
}
