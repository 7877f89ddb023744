/*
 * Shows all stored message templates in a swipe-to-dismiss list, with a text filter and a menu
 * item that opens AddEditTemplates for a new one. templateContents and templateIds are parallel
 * lists filled by loadTemplates or filterTemplates and shared with the adapter and helper
 * listeners, which change them in place. Swiped rows sit in deletedTemplates until their undo is
 * discarded. The list reloads on every onStart, so edits made in AddEditTemplates appear on
 * return.
 */
package com.sybenix.sms_scheduler_trial.activities.template;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.utils.EnhancedListView;
import com.sybenix.sms_scheduler_trial.utils.ListPopupMode;
import com.sybenix.sms_scheduler_trial.utils.Logger;
import com.sybenix.sms_scheduler_trial.utils.SwipeDirection;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ManageTemplatesFragment extends Fragment {

	/**
	 * Raw lists hold String contents and Long ids at matching positions. Every add or remove must
	 * touch both, so that index i names the same template in each.
	 */
	ArrayList templateContents = new ArrayList();
	ArrayList templateIds = new ArrayList();	
	/**
	 * Holds swiped-away templates with their former positions until an undo restores them or a
	 * discard deletes them from the database.
	 */
	TemplateStack deletedTemplates = new TemplateStack(this);

	TemplateNameAdapter adapter;
	private EnhancedListView listView;
	LinearLayout listLayout, blankLayout;
	EditText filterText;
	ImageView clearFilterButton;

	private AdView adView;
	SmsDatabase database;

	/**
	 * Clears and refills both lists in place, sets the action bar title to the templates title
	 * followed by the count in parentheses, and swaps to the blank layout when the count is zero.
	 * Callers notify the adapter afterwards, as onStart does.
	 */
	final void loadTemplates() {
		database.open();
		Cursor c = database.getAllTemplates();
		templateContents.clear();
		templateIds.clear();

		if (c.moveToFirst()) {
			do {
				templateContents.add(c.getString(c.getColumnIndex("content")));
				templateIds.add(c.getLong(c.getColumnIndex("_id")));
			} while (c.moveToNext());
		}
		c.close();
		database.close();
		getActivity().getActionBar().setTitle(getString(R.string.title_templates) + " (" + templateContents.size() + ")");
		if (templateContents.size() == 0) {
			listLayout.setVisibility(View.GONE);
			blankLayout.setVisibility(View.VISIBLE);
		} else {
			listLayout.setVisibility(View.VISIBLE);
			blankLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * s is quoted, so it matches as literal text, case-insensitively, anywhere in the content.
	 */
	final void filterTemplates(String s) {
		// Keeps only the matching rows. For example, s = "meet" keeps "Meeting at 5" but drops
		// "See you", and an empty s matches every row. Unlike loadTemplates, it leaves the layout
		// visibility unchanged and does not notify the adapter.
		database.open();
		Cursor c = database.getAllTemplates();
		Pattern p = Pattern.compile(Pattern.quote(s), Pattern.CASE_INSENSITIVE);
		templateContents.clear();
		templateIds.clear();

		Matcher m;

		if (c.moveToFirst()) {
			do {
				m = p.matcher(c.getString(c.getColumnIndex("content")));
				if (m.find()) {
					templateContents.add(c.getString(c.getColumnIndex("content")));
					templateIds.add(c.getLong(c.getColumnIndex("_id")));
				}
			} while (c.moveToNext());
		}
		c.close();
		database.close();
		getActivity().getActionBar().setTitle(getString(R.string.title_templates) + " (" + templateContents.size() + ")");
	}

	/**
	 * No TEMPLATE ID extra is sent, so AddEditTemplates reads id 0 and opens in add mode.
	 */
	private void openAddTemplate() {
		Intent intent = new Intent(getActivity(), AddEditTemplates.class);
		intent.putExtra("IS EDITING", false);
		startActivity(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
			Logger.log("ULKA.....ManageTemplates..onActivityCreated...");

			final ActionBar actionBar = getActivity().getActionBar();
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
			actionBar.setDisplayShowTitleEnabled(true);

			setHasOptionsMenu(true);

			// Views are found through the activity, which works here because the layout from
			// onCreateView is attached by this point.
			listView = (EnhancedListView) getActivity().findViewById(R.id.template_manager_list);
			listLayout = (LinearLayout) this.getActivity().findViewById(R.id.manage_templates_list_layout);
			blankLayout = (LinearLayout) this.getActivity().findViewById(R.id.manage_templates_blank_layout);
			filterText = (EditText) this.getActivity().findViewById(R.id.manage_templates_filter_text);
			clearFilterButton = (ImageView) this.getActivity().findViewById(R.id.manage_templates_clear_filter_button);

			adView = (AdView) getActivity().findViewById(R.id.adView_tmp);
			adView.setVisibility(View.VISIBLE);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);

			database = new SmsDatabase(getActivity());

			// The lists are filled before the adapter is built over them; onStart reloads them
			// again and notifies the adapter.
			loadTemplates();
			adapter = new TemplateNameAdapter(this, templateContents, getActivity());
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new TemplateItemClickListener(this));
			// Swipes go to DeleteTemplateCallback, with TemplateCanDismissCallback set as the
			// list's can-dismiss check.
			listView.setDismissCallback(new DeleteTemplateCallback(this));
			listView.setPopupMode(ListPopupMode.MULTILEVEL_POPUP);
			listView.setRequireTouchBeforeDismiss(false);
			listView.enableSwipeToDismiss();
			listView.setSwipeDirection(SwipeDirection.BOTH);
			listView.setCanDismissCallback(new TemplateCanDismissCallback(this));
			filterText.addTextChangedListener(new FilterTextWatcher(this));
			clearFilterButton.setOnClickListener(new ClearSearchClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			Logger.log("ULKA.....ManageTemplates..onCreate...");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
			if(menu.size()!=0) {
				getActivity().getActionBar().setTitle(getString(R.string.title_templates) + " (" + templateContents.size() + ")");
			}
	
			super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			View rootView = inflater.inflate(R.layout.fragment_manage_templates, container, false);
			
			Logger.log("ULKA.....ManageTemplates..onCreateView...");
			
			return rootView;
	}

	@Override
	public void onDestroy() {
		if(adView != null) {
	      adView.destroy();
	    }
		super.onDestroy();
		Logger.log("ULKA..........ManageTemplates  ..onDestroy.........");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
			Logger.log("ULKA ......ManageTemplates......onOptionsItemSelected...item=" + item.getTitle());
			int id = item.getItemId();
			if (id == R.id.manage_templates_action_new_template) {
				openAddTemplate();
				return true;
			} else {
				return super.onOptionsItemSelected(item);
			}
	}

	@Override
	public void onPause() {
		if(adView != null) {
      adView.pause();
    }
		super.onPause();
		Logger.log("ULKA.....ManageTemplates..onPause...");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
      adView.resume();
    }
		Logger.log("ULKA.....ManageTemplates..onResume...");
	}

	@Override
	public void onStart() {
		super.onStart();
			Logger.log("ULKA.....ManageTemplates..onStart...");
			// Reloading on each start picks up templates added or edited elsewhere and replaces
			// any filtered results with the full list.
			loadTemplates();
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
			Logger.log("ULKA.............ManageTemplates............onStop");
			// Any pending undo is discarded on stop, since onStart's reload reads only the
			// database and would otherwise show rows still waiting in deletedTemplates.
			listView.discardUndo();
	}
}
