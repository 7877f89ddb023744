/*
 * Lets the user pick recipients from five tabs backed by a ViewPager, then merges the picks into
 * the shared ScheduleSmsActivity.recipients list or discards them. Each tab's fragment keeps its
 * picks in a static selectedRecipients list, and both saveRecipients and cancelSelection read all
 * five of those lists. On the save path and on the path with nothing selected, the lists are
 * cleared before the activity finishes, so the next opening starts with no picks. onCreate must
 * run before the title is shown, because it sets the static titleText and resets selectedCount.
 */
package com.sybenix.sms_scheduler_trial.activities.contact;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.activities.scheduleSms.ScheduleSmsActivity;
import com.sybenix.sms_scheduler_trial.adapter.TabsPagerAdapter;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;

/**
 * This class collects the recipients selected by the user. It has 5 scrollable
 * tabs whereby each tab will display a different category of recipients.
 */
public class SelectContacts extends FragmentActivity implements
		ActionBar.TabListener
{

	private ViewPager pager;
	private TabsPagerAdapter pagerAdapter;
	ActionBar actionBar;
	
    /**
     * Static, so the values are shared across instances and reachable within the package; onCreate
     * overwrites both, so each new activity starts with a count of 0.
     */
    static String titleText;
    static int selectedCount;
    
	/**
	 * Comes from the MODE intent extra, with a default of 0; 0 chooses the plain title and
	 * duplicate strings, and any other value chooses the _call variants.
	 */
	private int mode;
	/**
	 * Raw list used as scratch space for Recipient objects, which is why the code below casts
	 * them; it is cleared at the start of each use.
	 */
	private ArrayList recipients = new ArrayList();

	/**
	 * Adds every recipient to ScheduleSmsActivity.recipients unless it is already there, counts
	 * the skipped ones for the toast, clears the fragment lists and finishes with RESULT_OK. New
	 * recipients are appended inside the loop, so a repeat within the batch also counts as a copy.
	 * Example: the list holds X and the batch is X, Y; X is skipped (copyCount=1), Y is appended
	 * and the single-duplicate toast is shown.
	 */
	private void saveRecipients()
	{
		recipients.clear();
		
		for(int i=0;i<NativeContactsFragment.selectedRecipients.size();i++)
			recipients.add(NativeContactsFragment.selectedRecipients.get(i));
		
		for(int i=0;i<FavoritesFragment.selectedRecipients.size();i++)
			recipients.add(FavoritesFragment.selectedRecipients.get(i));
		for(int i=0;i<PhoneGroupsFragment.selectedRecipients.size();i++)
			recipients.add(PhoneGroupsFragment.selectedRecipients.get(i));

		for(int i=0;i<MyGroupsFragment.selectedRecipients.size();i++)
			recipients.add(MyGroupsFragment.selectedRecipients.get(i));

		for(int i=0;i<RecentsFragment.selectedRecipients.size();i++)
			recipients.add(RecentsFragment.selectedRecipients.get(i));

		int copyCount = 0;

		for(int i=0;i<recipients.size();i++)
		{
			boolean isCopy = false;
			// Type 1 matches on the number alone, while type 2 needs both the contactId and the
			// number; any other type never matches and is always appended.
			for(int a=0;a<ScheduleSmsActivity.recipients.size();a++)
			{
				if(((Recipient)recipients.get(i)).type == 1)
				{
					// Extract from contact or group or group extra
					if(((Recipient)recipients.get(i)).number.equals(
							ScheduleSmsActivity.recipients
							.get(a).number))
					{
						copyCount++;
						isCopy = true; // Recipient already exists in list
						break;
					}
				}else{
					if(((Recipient)recipients.get(i)).type == 2)
					{
						// Individual extra or group extra
						if(((Recipient)recipients.get(i)).contactId==
								ScheduleSmsActivity.recipients
								.get(a).contactId)
						{
							if(((Recipient)recipients.get(i)).number.equals(
									ScheduleSmsActivity.recipients
											.get(a).number))
							{
								copyCount++;
								isCopy = true;
								break;
							}
						}
					}
				}
			}
			if(!isCopy)
				ScheduleSmsActivity.recipients.add((Recipient) recipients.get(i));
		}
		
		// The toast is shown only when copyCount is 1 or more, with a singular or plural message
		// chosen by mode.
		if(mode == 0){
			if(copyCount == 1){
				Toast.makeText(this, getString(R.string.Duplicated_recipient),Toast.LENGTH_SHORT).show();
			}else{
				if(copyCount > 1)
					Toast.makeText(this, getString(R.string.Duplicated_recipients),Toast.LENGTH_SHORT).show();
			}
		}else{
			if(copyCount == 1){
				Toast.makeText(this, getString(R.string.Duplicated_recipient_call),Toast.LENGTH_SHORT).show();
			}else{
				if(copyCount > 1)
					Toast.makeText(this, getString(R.string.Duplicated_recipients_call),Toast.LENGTH_SHORT).show();
			}
		}
		// The lists are static, so without this the picks would still be there the next time the
		// activity opens.
		NativeContactsFragment.selectedRecipients.clear();
		FavoritesFragment.selectedRecipients.clear();
		PhoneGroupsFragment.selectedRecipients.clear();
		MyGroupsFragment.selectedRecipients.clear();
		RecentsFragment.selectedRecipients.clear();
		
		// The intent carries no extras; the selection is handed over through the static list
		// instead.
		Intent i = new Intent();
		
		setResult(RESULT_OK, i);
		this.finish();
	}

	/**
	 * Gathers the picks only to test whether there are any. With none, it clears the lists and
	 * finishes with RESULT_CANCELED; otherwise it asks the user to confirm, and the dialog's
	 * button listeners decide what happens next.
	 */
	public void cancelSelection()
	{
		recipients.clear();
		
		for(int i=0;i<NativeContactsFragment.selectedRecipients.size();i++)
			recipients.add(NativeContactsFragment.selectedRecipients.get(i));
		
		for(int i=0;i<FavoritesFragment.selectedRecipients.size();i++)
			recipients.add(FavoritesFragment.selectedRecipients.get(i));
		for(int i=0;i<PhoneGroupsFragment.selectedRecipients.size();i++)
			recipients.add(PhoneGroupsFragment.selectedRecipients.get(i));

		for(int i=0;i<MyGroupsFragment.selectedRecipients.size();i++)
			recipients.add(MyGroupsFragment.selectedRecipients.get(i));

		for(int i=0;i<RecentsFragment.selectedRecipients.size();i++)
			recipients.add(RecentsFragment.selectedRecipients.get(i));


		Logger.log("DEBUG.....SelectContacts.....RecipientsTemp size="+ recipients.size());

		boolean containsRecipients = recipients.size() != 0;

		if (!containsRecipients)
		{
			NativeContactsFragment.selectedRecipients.clear();
			FavoritesFragment.selectedRecipients.clear();
			PhoneGroupsFragment.selectedRecipients.clear();
			MyGroupsFragment.selectedRecipients.clear();
			RecentsFragment.selectedRecipients.clear();
			
			Intent i = new Intent();
			setResult(RESULT_CANCELED, i);
			this.finish();
		} else
		{
			// Ask to discard unsaved selected recipients
			final Dialog alert = new Dialog(this, R.style.DialogAppSmsTheme);
			alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alert.setContentView(R.layout.confirmation_dialog);
			// Not cancelable, so Back or a touch outside cannot dismiss the dialog; only its two
			// buttons close it.
			alert.setCancelable(false);


			final TextView messageText = (TextView) alert
					.findViewById(R.id.confirmation_dialog_text);

			final Button yesBtn = (Button) alert
					.findViewById(R.id.confirmation_dialog_yes_button);
			final Button noBtn = (Button) alert
					.findViewById(R.id.confirmation_dialog_no_button);

			messageText.setText(getString(R.string.selected_contacts_discarded));

			yesBtn.setOnClickListener(new ExitConfirmListener(this,alert));

			noBtn.setOnClickListener(new DismissDialogListener(this,alert));

			alert.show();
		}
	}

	@Override
	public void onBackPressed()
	{		
		Logger.log("DEBUG ...........SelectContacts...onBackPressed...");
		this.cancelSelection();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contacts);
		Intent i = this.getIntent();
		mode = i.getIntExtra("MODE", 0);

		if(mode == 0)
			titleText = getString(R.string.title_select_contacts);
		else
			titleText = getString(R.string.title_select_contacts_call);
		
		selectedCount = 0;

        pager = (ViewPager) findViewById(R.id.pager);
 
        actionBar = getActionBar();
        // The adapter supplies the tab fragments; a page index is treated as the same thing as a
        // tab position.
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
 
        pager.setAdapter(pagerAdapter);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(titleText+" (" + String.valueOf(selectedCount) + ")");
        
        // Adding Tabs
        for (String tabName : new String[]{getString(R.string.title_tab_contacts), getString(R.string.title_tab_favorites),
                getString(R.string.title_tab_phone_groups), getString(R.string.title_tab_my_groups),
                getString(R.string.title_tab_recent)}) {
            // Tabs are added in this order, and onTabSelected passes the tab position straight to
            // setCurrentItem, so this order must match the adapter's page order.
            actionBar.addTab(actionBar.newTab().setText(tabName)
                      .setTabListener(this));
        }
 
        // Handles the page-to-tab direction; onTabSelected handles tab-to-page.
        pager.setOnPageChangeListener(new SelectContactsPageListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.select_contacts, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean successfulProcessing = true;

		int itemId = item.getItemId();
		// Up and cancel both go through cancelSelection, so the confirmation dialog guards each
		// way of leaving without saving.
		if (itemId == android.R.id.home) {
			// The Up button discards the selection like the cancel action
			cancelSelection();
		}else
			if (itemId == R.id.select_contacts_action_done) {
				saveRecipients();
			}else
				if (itemId == R.id.select_contacts_action_cancel) {
					cancelSelection();
				}else{
					successfulProcessing = super.onOptionsItemSelected(item);
				}

		return successfulProcessing;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
		// Not required
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		Logger.log("DEBUG......SelectContacts...onTabSelected....position="+tab.getPosition());
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
		// Not required
	}
}
