/*
 * Shows an about screen with the app's version and three clickable rows. onCreate binds each row
 * to a listener that calls back into shareApp, likeOnFacebook or followOnTwitter. Each of these
 * builds an implicit intent and starts it only when some installed activity resolves it. Both the
 * back key and the action bar's home button end in goBack, which finishes the activity.
 */
package com.sybenix.sms_scheduler_trial.activities.help;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.utils.Logger;

public class HelpAboutUs extends Activity{
	private RelativeLayout shareLayout,  facebookLayout, twitterLayout;


	/**
	 * getActionBar returns null when the theme has no action bar, so this needs an action-bar
	 * theme; onCreate calls it after setContentView.
	 */
	public void setupActionBar()
	{
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.about_us));
	}

	@Override
	public void onBackPressed() {
		Logger.log("NOVA ...........HelpAboutUs...onBackPressed...");
		goBack();
	}

	public void goBack()
	{
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_about_us);
		Logger.log("NOVA...........HelpAboutUs Activity created.........");

		setupActionBar();

		shareLayout =(RelativeLayout) findViewById(R.id.social_share);
		facebookLayout =(RelativeLayout) findViewById(R.id.social_facebook);
		twitterLayout =(RelativeLayout) findViewById(R.id.social_twitter);

		// If the package lookup fails, packageInfo stays null and the version view keeps the text
		// from the layout.
		TextView version = (TextView) findViewById(R.id.version_name_text);
		PackageInfo packageInfo = null;

		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(packageInfo != null)
		{
			String name = packageInfo.versionName;
			version.setText("V "+ name );
		}

		// Each listener holds this activity and only forwards the click to one of its public
		// methods.
		shareLayout.setOnClickListener(new ShareUsClickListener(this));
		facebookLayout.setOnClickListener(new FacebookClickListener(this));
		twitterLayout.setOnClickListener(new TwitterClickListener(this));

	}

	public void shareApp(){
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		final String smsPackageId = getPackageName();

		// The message is part1, the app name, part2 and then the store link, joined by single
		// spaces; this package's name fills %1$s.
		final String textToSend = getResources().getString(R.string.tell_friend_extra_text_part1)+" "+
				getResources().getString(R.string.app_name)+" "+
				getResources().getString(R.string.tell_friend_extra_text_part2)+" "+
				String.format("https://play.google.com/store/apps/details?id=%1$s", smsPackageId);

		final String subject = getResources().getString(R.string.tell_friend_extra_subject)+" "+
				getResources().getString(R.string.app_name);

		sendIntent.putExtra(Intent.EXTRA_TEXT,textToSend);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,subject);

		Intent chooser = Intent.createChooser(sendIntent,getResources().getString(R.string.tell_friend_chooser_title));
		// The check uses the plain send intent, not the chooser, so when no plain-text sender
		// exists nothing starts and no error is shown.
		if(sendIntent.resolveActivity(getPackageManager()) != null)
		{
			startActivity(chooser);
		}

	}

	public void likeOnFacebook(){
		Uri webpage = Uri.parse("https://www.facebook.com/novaapps");

		Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
		// resolveActivity returns null when no installed app can view the link, and the click then
		// does nothing.
		if (webIntent.resolveActivity(getPackageManager()) != null) {

			Logger.log("NOVA ...........handleLikeUs...calling ...startActivity");
			startActivity(webIntent);
		}
	}

	public void followOnTwitter(){
		Uri webpage = Uri.parse("https://www.twitter.com/novaapps");

		Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
		if (webIntent.resolveActivity(getPackageManager()) != null) {

			Logger.log("NOVA ...........handleFollowUs...calling ...startActivity");
			startActivity(webIntent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){

		// The up arrow enabled in setupActionBar arrives here as android.R.id.home and behaves
		// like back.
		case android.R.id.home:
			goBack();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}



	@Override
	protected void onStop() {
		super.onStop();
		Logger.log("NOVA............HelpAboutUs onStop.........");
	}



}
