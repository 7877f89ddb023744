/*
 * Tests the Templates screen, drawer row 3 of Home, and its AddEditTemplates editor against the
 * templates table. add and stored open and close the database around each use, so they always work
 * on committed rows. stored lists the template text in cursor column 1, in the order
 * getAllTemplates returns. The fragment's own fields are read directly for the list, filter and
 * layouts, and the editor is built from the intent Home started, so a test can go from a tap on
 * the list through a save and back to the table.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.Start;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;
import com.sybenix.sms_scheduler_trial.utils.UndoAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManageTemplatesFragmentTest {

	private final SmsDatabase database = new SmsDatabase(RuntimeEnvironment.getApplication());

	private void add(String... templates) {
		database.open();
		for (String template : templates) {
			database.addTemplate(template);
		}
		database.close();
	}

	private ArrayList<String> stored() {
		ArrayList<String> contents = new ArrayList<String>();
		database.open();
		Cursor c = database.getAllTemplates();
		while (c.moveToNext()) {
			contents.add(c.getString(1));
		}
		c.close();
		database.close();
		return contents;
	}

	/** Home with the Templates row picked in the drawer. */
	private static Activity templatesScreen() throws Exception {
		Activity home = Start.launch();
		Start.select(home, 3);
		return home;
	}

	private static ManageTemplatesFragment fragment(Activity home) {
		// The screen lives in Home's container, so the fragment is fetched again after each
		// reselection.
		return (ManageTemplatesFragment) home.getFragmentManager().findFragmentById(R.id.container);
	}

	private static int icon(ManageTemplatesFragment fragment) {
		// Resource id of the clear-filter button's drawable: search while the filter is empty,
		// cancel while it holds text.
		return shadowOf(fragment.clearFilterButton.getDrawable()).getCreatedFromResId();
	}

	/** The editor that the screen opened, started with the intent it sent. */
	private static AddEditTemplates startedEditor(Activity home) {
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Fails if anything other than the editor was started.
		assertEquals(AddEditTemplates.class.getName(), intent.getComponent().getClassName());
		// Building from the captured intent runs the editor's full setup with the same extras Home
		// sent.
		return Robolectric.buildActivity(AddEditTemplates.class, intent).setup().get();
	}

	private static AddEditTemplates newTemplate(Activity home) {
		// The action must be in Home's options menu before it is clicked.
		assertNotNull(shadowOf(home).getOptionsMenu().findItem(R.id.manage_templates_action_new_template));
		shadowOf(home).clickMenuItem(R.id.manage_templates_action_new_template);
		return startedEditor(home);
	}

	/**
	 * Taps the list row at this position; the index serves as both position and id.
	 */
	private static AddEditTemplates editTemplate(Activity home, int row) {
		((EnhancedListView) home.findViewById(R.id.template_manager_list)).performItemClick(null, row, row);
		return startedEditor(home);
	}

	private static void save(AddEditTemplates editor, String text) {
		((EditText) editor.findViewById(R.id.new_template_input_edit_text)).setText(text);
		// Saving goes through the action bar item.
		shadowOf(editor).clickMenuItem(R.id.add_edit_templates_action_save);
	}

	@Test
	public void listShowsEveryTemplateWithTheCountOrTheBlankLayout() throws Exception {
		Activity home = templatesScreen();
		ManageTemplatesFragment fragment = fragment(home);
		assertEquals("Templates (0)", home.getActionBar().getTitle());
		assertEquals(View.VISIBLE, fragment.blankLayout.getVisibility());
		assertEquals(View.GONE, fragment.listLayout.getVisibility());

		// Templates added after the screen opened show only once the section is picked again,
		// which reloads them in insertion order.
		add("See you", "Call me");
		Start.select(home, 3);
		fragment = fragment(home);
		assertEquals("Templates (2)", home.getActionBar().getTitle());
		assertEquals(View.VISIBLE, fragment.listLayout.getVisibility());
		assertEquals(Arrays.asList("See you", "Call me"), fragment.templateContents);
		assertEquals(2, fragment.adapter.getCount());
		// The ad view shows alongside the list.
		assertEquals(View.VISIBLE, home.findViewById(R.id.adView_tmp).getVisibility());
	}

	@Test
	public void filterKeepsTemplatesHoldingTheTypedTextAndClearShowsAllAgain() throws Exception {
		add("Call me (later)", "See you", "call back");
		Activity home = templatesScreen();
		ManageTemplatesFragment fragment = fragment(home);

		// The filter is trimmed and matched without case, so it keeps both templates that hold
		// call.
		fragment.filterText.setText(" CALL ");
		assertEquals(Arrays.asList("Call me (later)", "call back"), fragment.templateContents);
		assertEquals(R.drawable.ic_action_cancel, icon(fragment));
		assertEquals("Templates (2)", home.getActionBar().getTitle());

		// Pattern characters are plain text.
		fragment.filterText.setText("(later");
		// Only the template with the literal (later stays, and the unbalanced parenthesis causes
		// no error.
		assertEquals(Arrays.asList("Call me (later)"), fragment.templateContents);

		// Clearing restores all three templates and the search icon.
		fragment.clearFilterButton.performClick();
		assertEquals("", fragment.filterText.getText().toString());
		assertEquals(3, fragment.adapter.getCount());
		assertEquals(R.drawable.ic_action_search, icon(fragment));
	}

	@Test
	public void swipeRemovesATemplateUndoPutsItBackAndTheLapseDeletesIt() throws Exception {
		add("Meeting moved to Friday at ten", "See you");
		Activity home = templatesScreen();
		ManageTemplatesFragment fragment = fragment(home);
		EnhancedListView list = (EnhancedListView) home.findViewById(R.id.template_manager_list);

		// onDismiss is the swipe callback. It drops the row from the list and the count at once
		// and returns the undo, whose title is cut to 20 characters, here 'Meeting moved to Fri'.
		UndoAction first = (UndoAction) list.onDismiss(list, 0);
		assertEquals("Deleted 'Meeting moved to Fri'", first.getTitle());
		assertEquals(Arrays.asList("See you"), fragment.templateContents);
		assertEquals("Templates (1)", home.getActionBar().getTitle());
		// Undo puts the template back in its old place at the top.
		first.undo();
		assertEquals(Arrays.asList("Meeting moved to Friday at ten", "See you"), fragment.templateContents);
		assertEquals("Templates (2)", home.getActionBar().getTitle());

		// Two deletes are pending at once: index 1 first, then index 0 of what is left. With both
		// hidden, the blank layout shows.
		UndoAction second = (UndoAction) list.onDismiss(list, 1);
		UndoAction third = (UndoAction) list.onDismiss(list, 0);
		assertEquals(View.VISIBLE, fragment.blankLayout.getVisibility());
		// Discarding each undo deletes for good. Only after both discards is the table empty, the
		// drawer update broadcast sent and the drawer count zero.
		third.discard();
		second.discard();
		assertTrue(stored().isEmpty());
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent broadcast = broadcasts.get(broadcasts.size() - 1);
		assertEquals(home.getString(R.string.update_nav_drawer), broadcast.getAction());
		assertTrue(Start.drawerRows(home).contains("Templates 0\n"));
	}

	@Test
	public void newTemplateActionOpensTheEditorWhichAddsTheText() throws Exception {
		Activity home = templatesScreen();
		AddEditTemplates editor = newTemplate(home);
		// The extra read defaults to true, so this passes only if the editor was sent IS EDITING
		// false.
		assertFalse(editor.getIntent().getBooleanExtra("IS EDITING", true));
		assertEquals("Add template", editor.getActionBar().getTitle());

		// Save adds the row, confirms with a toast and closes the editor.
		save(editor, "On my way");
		assertEquals(Arrays.asList("On my way"), stored());
		assertEquals("Template added", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void tappingATemplateOpensItInTheEditorWhichUpdatesIt() throws Exception {
		add("See you", "Call me");
		Activity home = templatesScreen();
		// Row 1 is Call me, so the editor opens titled for editing with that text filled in.
		AddEditTemplates editor = editTemplate(home, 1);
		assertEquals("Edit template", editor.getActionBar().getTitle());
		assertEquals("Call me", ((EditText) editor.findViewById(R.id.new_template_input_edit_text)).getText().toString());

		// The row is updated in place, so the order in the table stays the same.
		save(editor, "Call me back");
		assertEquals(Arrays.asList("See you", "Call me back"), stored());
		assertEquals("Template saved", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void saveWritesNothingBlankUnchangedOrDuplicate() throws Exception {
		add("See you", "Call me");
		Activity home = templatesScreen();

		// A blank entry and an unchanged edit both save nothing and show no toast.
		save(newTemplate(home), "   ");
		save(editTemplate(home, 0), "See you");
		assertEquals(0, ShadowToast.shownToastCount());

		AddEditTemplates editor = editTemplate(home, 0);
		// Renaming to text that already exists shows a toast and closes the editor without
		// writing. Adding the same text as new is refused too, so the table keeps its two rows.
		save(editor, "Call me");
		assertEquals("This template already exists", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		save(newTemplate(home), "Call me");
		assertEquals(Arrays.asList("See you", "Call me"), stored());
	}

	@Test
	public void leavingTheEditorAsksOnlyWhenTextWouldBeLost() throws Exception {
		Activity home = templatesScreen();
		AddEditTemplates untouched = newTemplate(home);
		// With nothing typed, up leaves at once with no dialog.
		shadowOf(untouched).clickMenuItem(android.R.id.home);
		assertTrue(untouched.isFinishing());

		AddEditTemplates editor = newTemplate(home);
		((EditText) editor.findViewById(R.id.new_template_input_edit_text)).setText("Half a thought");
		// With text typed, back asks first. No only closes the dialog and keeps the editor open.
		editor.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Discard this template?", ((TextView) dialog.findViewById(R.id.confirmation_dialog_text)).getText().toString());
		dialog.findViewById(R.id.confirmation_dialog_no_button).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(editor.isFinishing());

		// The cancel action asks the same question. Yes closes the editor, and nothing is saved.
		shadowOf(editor).clickMenuItem(R.id.add_edit_templates_action_cancel);
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirmation_dialog_yes_button).performClick();
		assertTrue(editor.isFinishing());
		assertTrue(stored().isEmpty());
	}
}
