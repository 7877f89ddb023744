/*
 * Builds the help screen. onActivityCreated fills items with six labels, attaches a
 * HelpListAdapter whose row listeners call back into the public actions by position, and loads a
 * banner ad. The fragment's lifecycle methods pause, resume and destroy that AdView. The trial
 * dialog wires BuyClickListener and QuitClickListener, and both close it through dismissDialog.
 */
package com.sybenix.sms_scheduler_trial.activities.help;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.utils.ActionBarHelper;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.util.ArrayList;

public class HelpFragment extends Fragment {

     
	/**
	 * HelpListAdapter uses this list as its data, and the index order decides each row's icon and
	 * which action runs on click.
	 */
	ArrayList<String> items = new ArrayList<String>();

	/**
	 * Stays null until onActivityCreated finds it, so the lifecycle methods check it before use.
	 */
	private AdView adView;

	

	@Override
	public void onDestroy()
	{
		if(adView != null)
		{
			adView.destroy();
		}
		super.onDestroy();
		Logger.log("NOVA..........HelpFragment  ..onDestroy.........");
	}

	@Override
	public void onPause()
	{
		if(adView != null)
		{
			adView.pause();
		}

		super.onPause();
		Logger.log("NOVA.....HelpFragment..onPause...");

	}

	@Override
	public void onResume() {
		super.onResume();
		if(adView != null)
		{
			adView.resume();
		}
		Logger.log("NOVA.....HelpFragment..onResume...");
	}

	/**
	 * builder.show() creates and displays the dialog in one step, and the returned dialog is the
	 * one already on screen.
	 */
	private AlertDialog showTrialDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.trial_dialog_title);
		builder.setMessage(R.string.trial_dialog_body);
		builder.setPositiveButton(R.string.buy_button,
				new BuyClickListener(this, context));
		builder.setNegativeButton(R.string.quit_button, new QuitClickListener(
				this));
		return builder.show();
	}

	/**
	 * Dismisses only when the dialog is non-null; both dialog button listeners use it.
	 */
	static void dismissDialog(DialogInterface dialog) {
		if (dialog != null)
			dialog.dismiss();
	}


	final void openAboutUs() {
		// An explicit intent naming HelpAboutUs, so it opens that activity in this app without a
		// chooser.
		Intent intent = new Intent();       	
		intent.setClass(getActivity(), HelpAboutUs.class);
		startActivity(intent);
	}


	public void shareApp(){
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		// Builds the same message and subject as HelpAboutUs.shareApp, but takes the package and
		// package manager from the host activity, so it needs the fragment attached.
		final String smsPackageId = getActivity().getPackageName();

		final String textToSend = getResources().getString(R.string.tell_friend_extra_text_part1)+" "+
				getResources().getString(R.string.app_name)+" "+
				getResources().getString(R.string.tell_friend_extra_text_part2)+" "+
				String.format("https://play.google.com/store/apps/details?id=%1$s", smsPackageId);

		final String subject = getResources().getString(R.string.tell_friend_extra_subject)+" "+
				getResources().getString(R.string.app_name);

		sendIntent.putExtra(Intent.EXTRA_TEXT,textToSend);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,subject);

		Intent chooser = Intent.createChooser(sendIntent,getResources().getString(R.string.tell_friend_chooser_title));
		if(sendIntent.resolveActivity(getActivity().getPackageManager()) != null)
		{
			startActivity(chooser);
		}

	}

	public void sendFeedback() {
		String[] emailAddresses = { "support@nova-apps.example" };

		Intent intent = new Intent(Intent.ACTION_SENDTO);
		// ACTION_SENDTO with a bare mailto: URI limits the targets to apps that handle mailto
		// links; the address goes into EXTRA_EMAIL as an array.
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, emailAddresses);
		intent.putExtra(Intent.EXTRA_SUBJECT,
				getResources().getString(R.string.send_feedback_extra_subject)
				+ " " + getResources().getString(R.string.app_name));
		try {
			startActivity(Intent.createChooser(intent, getResources()
					.getString(R.string.send_feedback_chooser_title)));

			Logger.log("NOVA............Finished sending email...");
		} catch (android.content.ActivityNotFoundException ex) {

			Toast.makeText(getActivity(),
					getString(R.string.There_is_no_email_client_installed),
					Toast.LENGTH_SHORT).show();
		}

	}

	public void promptUpgrade() {
		// The dialog returned by showTrialDialog is not kept, and its buttons handle closing it.
		showTrialDialog(getActivity());

	}

	public void openWebsite(){
		Uri webpage = Uri.parse("http://www.nova-apps.example/");
		Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
		if (webIntent.resolveActivity(getActivity().getPackageManager()) != null) {
			Logger.log("NOVA ...........handleHelp...calling ...startActivity");
			startActivity(webIntent);
		}
	}

	public void rateUs(){
		// Delegates to ActionBarHelper.rateApp, with the host activity as context.
		new ActionBarHelper(getActivity()).rateApp();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.log("NOVA.....HelpFragment..onActivityCreated...");


		// The list and ad views are looked up on the activity, not on the fragment's root, so this
		// work waits until onCreateView has inflated fragment_help.
		ActionBar actionBar = getActivity().getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		getActivity().getActionBar().setTitle(getString(R.string.title_help));

		setHasOptionsMenu(true);

		// Fixed order: 0 upgrade, 1 help, 2 tell a friend, 3 rate, 4 feedback, 5 about. items is
		// cleared first, so a rebuilt view lists the six once.
		items.clear();
		items.add(getString(R.string.upgrade_to_pro_version));
		items.add(getString(R.string.help));
		items.add(getString(R.string.tell_a_friend));
		items.add(getString(R.string.rate_us));
		items.add(getString(R.string.send_feedback));
		items.add(getString(R.string.about)+" "+getString(R.string.app_name));

		ListView	helpList = (ListView) getActivity().findViewById(R.id.help_list);
			
		 // The adapter reads items directly, so items must be filled before the adapter is set.
		 HelpListAdapter adapter = new HelpListAdapter(HelpFragment.this,getActivity());
		 helpList.setAdapter(adapter);


		adView = (AdView)getActivity().findViewById(R.id.adView_hlp);

		// findViewById returns null if adView_hlp is missing, so fragment_help must contain it for
		// these calls.
		adView.setVisibility(View.VISIBLE);
		// Create an ad request.
		adView.loadAd(new AdRequest.Builder().build());

	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("NOVA.....HelpFragment..onCreate...");

	}

	@Override
	public void onStart() {
		super.onStart();
		Logger.log("NOVA.....HelpFragment..onStart...");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The super call's result is ignored; the layout is inflated with attachToRoot false, so
		// the framework adds it to container.
		super.onCreateView(inflater, container, savedInstanceState);
		
		View rootView = inflater.inflate(
                R.layout.fragment_help, container, false);
		Logger.log("NOVA.....HelpFragment..onCreateView...");
		
		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.log("NOVA.............HelpFragment............onStop");
	}

}
