/*
 * Lets the user write a new message template or edit an existing one, with the mode chosen by
 * intent extras read in onCreate. Saving checks the text against every stored template and then
 * inserts or updates through SmsDatabase. Leaving by back, up or cancel goes through confirmExit,
 * which asks before discarding changes. The soft keyboard is forced open on create and hidden
 * before saving or exiting, and the banner ad follows the activity's pause, resume and destroy.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.utils.Logger;

public class AddEditTemplates extends Activity {

	/**
	 * Row id of the template being edited, taken from the "TEMPLATE ID" extra. It defaults to 0
	 * and is read only when isEditing is true.
	 */
	private long templateId;
	private boolean isEditing = false;
	private AdView adView;
	private EditText inputText;
	/**
	 * Content loaded from the database when editing; comparing against it tells whether the user
	 * changed anything. It stays null when adding.
	 */
	private String originalText;

	/**
	 * Built while the activity is constructed, before onCreate runs; each use opens and closes it
	 * around its queries.
	 */
	private SmsDatabase database = new SmsDatabase(this);
	private InputMethodManager inputMethodManager;

	public void saveTemplate() {
		inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);

		// Saving is skipped, yet the activity still finishes, when the text is blank or when
		// editing left it identical to originalText. Duplicates are matched on untrimmed text
		// here, so "hi " and "hi" count as distinct.
		if (inputText.getText().toString().trim().length() != 0 && !(isEditing && inputText.getText().toString().equals(originalText))) {
			boolean doesNotExist = true;
			database.open();

			Cursor c = database.getAllTemplates();
			if (c.moveToFirst()) {
				do {
					if (c.getString(c.getColumnIndex("content")).equals(inputText.getText().toString())) {
						doesNotExist = false;
						break;
					}
				} while (c.moveToNext());
			}
			c.close();
			database.close();

			if (!doesNotExist) {
				Toast.makeText(AddEditTemplates.this, getString(R.string.Template_already_exists), Toast.LENGTH_SHORT).show();
			} else {
				database.open();
				if (isEditing) {
					database.updateTemplate(templateId, inputText.getText().toString());
					Toast.makeText(AddEditTemplates.this, getString(R.string.Template_edited), Toast.LENGTH_SHORT).show();
					isEditing = false;
				} else {
					database.addTemplate(inputText.getText().toString());
					Toast.makeText(AddEditTemplates.this, getString(R.string.Template_added), Toast.LENGTH_SHORT).show();
				}
				database.close();
				
				inputText.setText("");
			}
		}
		
		// Finishes on every path, including the duplicate case, so the duplicate warning appears
		// as the screen closes.
		this.finish();
	}
	
	public void setupActionBar() {
		final ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// The title depends on isEditing, so this must run after onCreate has read the extras;
		// onCreateOptionsMenu is what calls it.
		if (isEditing) {
			actionBar.setTitle(getString(R.string.edit_template));
		} else {
			actionBar.setTitle(getString(R.string.add_template));
		}
	}
	
	public void confirmExit() {
		inputMethodManager.hideSoftInputFromWindow(inputText.getWindowToken(), 0);

		boolean changeMade;
		
		// When editing, any difference from originalText counts as a change, even whitespace
		// alone; when adding, only non-blank text counts.
		if (isEditing) {
			changeMade = (!inputText.getText().toString().equals(originalText));  
		} else {
			changeMade = (!isEditing && inputText.getText().toString().trim().length() != 0);
		}
		
			if (changeMade) {
				
				// The dialog is not cancelable, so the user must pick yes, which finishes through
				// ConfirmDiscardListener, or no, which only closes the dialog.
				final Dialog dialog = new Dialog(AddEditTemplates.this, R.style.DialogAppSmsTheme);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.confirmation_dialog);
				dialog.setCancelable(false);

				TextView messageView = (TextView) dialog.findViewById(R.id.confirmation_dialog_text);
				Button yesButton = (Button) dialog.findViewById(R.id.confirmation_dialog_yes_button);
				Button noButton = (Button) dialog.findViewById(R.id.confirmation_dialog_no_button);

				if (isEditing) {
					messageView.setText(getString(R.string.change_discarded));
				} else {
					messageView.setText(getString(R.string.template_discarded));
				}

				yesButton.setOnClickListener(new ConfirmDiscardListener(this, dialog));
				noButton.setOnClickListener(new CancelDiscardListener(this, dialog));

				dialog.show();
			} else {
				this.finish();
			}
	}
	
	
	@Override
	public void onBackPressed() {
		Logger.log("ULKA ...........AddEditTemplates...onBackPressed...");
		confirmExit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_edit_templates);
		Logger.log("ULKA............AddEdit Templates Activity created.........");

		inputText = (EditText) findViewById(R.id.new_template_input_edit_text);
		
		adView = (AdView) findViewById(R.id.add_edit_templates_adView);
		adView.setVisibility(View.VISIBLE);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED opens the keyboard at once; saveTemplate and confirmExit hide it again
		// before leaving.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

		// Missing extras mean add mode: id 0 and isEditing false.
		templateId = getIntent().getLongExtra("TEMPLATE ID", 0);
		isEditing = getIntent().getBooleanExtra("IS EDITING", false);

		if (isEditing)  {
			database.open();
			originalText = database.getTemplateContent(templateId);
			database.close();
			
			inputText.setText(originalText);
			inputText.requestFocus();
		} else {
			inputText.setText("");
			inputText.requestFocus();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_edit_templates, menu);
		setupActionBar();
		return true;
	}

	@Override
	protected void onDestroy() {
		if(adView != null) {
      adView.destroy();
    }
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn=false;
		
		int id = item.getItemId();
		// Up navigation and the cancel action both route to confirmExit, as the back key does, so
		// every exit except save asks before discarding.
		if (id == android.R.id.home) {
			toReturn=true;
			confirmExit();
		} else if (id == R.id.add_edit_templates_action_save) {
			toReturn=true;
			saveTemplate();
		} else if (id == R.id. add_edit_templates_action_cancel) {
			toReturn=true;
			confirmExit();
		}
				
		if(toReturn) {
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
	protected void onPause() {
		if(adView != null) {
      adView.pause();
    }
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adView != null) { adView.resume(); }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Logger.log("ULKA............AddEditTemplates onStop.........");
	}
	
}
