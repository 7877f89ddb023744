/*
 * Settings screen for birthday messages and calls, plus the missed-call option. onActivityCreated
 * opens the shared preferences and the database, loads stored values into the switches and the
 * message box, and attaches this package's listener classes, which reach back into the fragment's
 * preferences, database, timeFormat and birthdayCallTimeView. The birthday call time is stored as
 * a 12-hour string and shown in the device's 12- or 24-hour form by onStart and the picker dialog.
 * onPause saves an edited birthday message and reschedules birthday SMS.
 */
package com.sybenix.sms_scheduler_trial.activities.settings;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.activities.Home;
import com.sybenix.sms_scheduler_trial.utils.BirthdayScheduleTask;
import com.sybenix.sms_scheduler_trial.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingsFragment extends Fragment {

    protected EditText birthdayMessageEdit;
    TextView birthdayCallTimeView;
    /**
     * Fixed 12-hour storage format for BIRTHDAY_CALL_TIME, e.g. "08:30 PM". Strings are parsed
     * with it here and written with it by TimeDialogOkListener, whatever the device's display
     * setting.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
    /**
     * Shared with the listener classes in this package, which read and write through these two
     * fields directly.
     */
    SharedPreferences preferences;
    SmsDatabase database;
    /**
     * originalMessage keeps the message as it was loaded; onPause saves only when the trimmed edit
     * differs from it.
     */
    private String originalMessage, storedMessage;
    /**
     * Created in onActivityCreated, hence the null checks in the lifecycle methods.
     */
    private AdView adView;

    /**
     * Builds an untitled, non-cancelable dialog from R.layout.time_picker, so it can close only
     * through its OK or Cancel button.
     */
    final void showTimePickerDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.time_picker);
        dialog.setCancelable(false);


        final TimePicker picker = (TimePicker) dialog
                .findViewById(R.id.settings_time_picker);
        final Button okButton = (Button) dialog.findViewById(R.id.time_dialog_ok_button);
        final Button cancelButton = (Button) dialog.findViewById(R.id.time_dialog_cancel_button);
        picker.setIs24HourView(DateFormat.is24HourFormat(getActivity()));

        // Display format follows the device setting.
        final SimpleDateFormat format = DateFormat.is24HourFormat(getActivity()) ?
                new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm aa");
        // With no stored time the picker starts at 8:00. Otherwise the stored 12-hour string is
        // parsed, so "08:30 PM" sets hour 20 and minute 30. If parsing fails, date keeps its
        // initial value and the picker shows the current time.
        String callTime = preferences.getString("BIRTHDAY_CALL_TIME", null);

        if (callTime == null) {
            picker.setCurrentHour(8);
            picker.setCurrentMinute(0);
        }
        else{
            Date date=new Date();
            try {
                date=timeFormat.parse(callTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            picker.setCurrentHour(date.getHours());
            picker.setCurrentMinute(date.getMinutes());
        }
        // Captured after the picker is set, so TimeDialogOkListener can skip saving and
        // rescheduling when OK is pressed with the time unchanged.
        final int oldHour = picker.getCurrentHour(), oldMin = picker.getCurrentMinute();
        Logger.log("SMSAPP....setTime....oldHour=" + oldHour +"...oldMin=" + oldMin);



        okButton.setOnClickListener(new TimeDialogOkListener(this, picker, oldHour, oldMin, format, dialog));
        cancelButton.setOnClickListener(new TimeDialogCancelListener(this, dialog));
        dialog.show();
    }


    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        Logger.log("SMSAPP.....SettingsFragment..onActivityCreated...");
        // preferences and database are first assigned here. onStart, onPause and the listeners
        // depend on them, and the framework runs this before onStart.
        database = new SmsDatabase(getActivity());
        preferences = getActivity().getSharedPreferences(Home.prefsName,
                Activity.MODE_PRIVATE);

        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        getActivity().getActionBar().setTitle(getString(R.string.title_settings));
        setHasOptionsMenu(true);

        // Views are looked up on the activity, so the layout inflated in onCreateView must already
        // be attached, which holds by the time onActivityCreated runs.
        final Switch birthdaySmsSwitch = (Switch) getActivity()
                .findViewById(R.id.birthday_sms_switch);
        birthdayMessageEdit = (EditText) getActivity().findViewById(
                R.id.birthday_message_space);
        final Switch birthdayCallSwitch = (Switch) getActivity()
                .findViewById(R.id.birthday_call_switch);
        final TextView callTimeHeading = (TextView) getActivity()
                .findViewById(R.id.birthday_call_time);
        birthdayCallTimeView = callTimeHeading;
        TextView callTime= (TextView) getActivity().findViewById(R.id.call_time);
        TextView callOnBirthdayText= (TextView) getActivity().findViewById(R.id.call_on_birthday);
        TextView noteText= (TextView) getActivity().findViewById(R.id.note);
        TextView missedCallTextView= (TextView) getActivity().findViewById(R.id.missed_call_text);
        final Switch missedCallSwitch= (Switch) getActivity().findViewById(R.id.missed_call_switch);
        Button syncButton = (Button) getActivity().findViewById(R.id.sync_button);

        adView=(AdView) getActivity().findViewById(R.id.adView_set);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd(new AdRequest.Builder().build());

        // A missing message reads as empty, which leaves the box blank and focused for typing.
        storedMessage = preferences.getString(
                "BIRTHDAY_MESSAGE", "");
        originalMessage = storedMessage;
        if (storedMessage.length() != 0) {
            birthdayMessageEdit.setText(storedMessage);
        } else {
            birthdayMessageEdit.requestFocus();
        }
        // Each switch is set from its stored value (true when unset) before its listener is
        // attached, so loading the state triggers no saving, scheduling or cancelling.
        birthdaySmsSwitch.setChecked(preferences.getBoolean(
                "SEND_BIRTHDAY_MESSAGE", true));
        birthdaySmsSwitch.setOnCheckedChangeListener(new BirthdaySmsSwitchListener(SettingsFragment.this));
        birthdayCallSwitch.setChecked(preferences.getBoolean(
                "CALL_ON_BIRTHDAY", true));
        birthdayCallSwitch.setOnCheckedChangeListener(new BirthdayCallSwitchListener(SettingsFragment.this));
        syncButton.setOnClickListener(new SyncButtonListener(SettingsFragment.this));
        callTimeHeading.setOnClickListener(new CallTimeClickListener(SettingsFragment.this));
        missedCallSwitch.setChecked(preferences.getBoolean(
                "SHOW_MISSED_CALL", true));
        missedCallSwitch.setOnCheckedChangeListener(new MissedCallSwitchListener(SettingsFragment.this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("SMSAPP.....SettingsFragment..onCreate...");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        Logger.log("SMSAPP.....SettingsFragment..onCreateView...");
        return view;
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
        Logger.log("SMSAPP..........SettingsFragment  ..onDestroy.........");
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Logger.log("SMSAPP.............SettingsFragment............onPause");
        // save the message if it changed
        if(!birthdayMessageEdit.getText().toString().trim().equals(originalMessage)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("BIRTHDAY_MESSAGE", birthdayMessageEdit
                    .getText().toString().trim());
            editor.commit();
            database.open();
            database.cancelBirthdaySms(getActivity());
            database.close();
            new BirthdayScheduleTask(getActivity(), 2).execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        Logger.log("SMSAPP.....SettingsFragment..onResume...");
    }

    @Override
    public void onStart() {

        super.onStart();
        Logger.log("SMSAPP.....SettingsFragment..onStart...");
        // Refreshes the call time label on every start, so it follows the device's 12/24-hour
        // setting; for example, a stored "08:30 PM" shows as "20:30" on a 24-hour device. With
        // nothing stored, the label keeps its layout text, and a parse failure shows the current
        // time.
        String callTime = preferences.getString("BIRTHDAY_CALL_TIME", null);
        SimpleDateFormat format = DateFormat.is24HourFormat(getActivity()) ?
                new SimpleDateFormat("HH:mm") : new SimpleDateFormat("hh:mm aa");
        if (callTime != null) {
            Logger.log("SMSAPP....onActivityCreated..1... call time=" + callTime);

            Date date = new Date();
            try {
                date = timeFormat.parse(callTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            birthdayCallTimeView.setText(format.format(date));
        }


    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log("SMSAPP.............SettingsFragment............onStop");

    }
}
