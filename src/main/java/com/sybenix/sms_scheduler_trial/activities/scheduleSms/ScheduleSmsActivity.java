package com.sybenix.sms_scheduler_trial.activities.scheduleSms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Paint;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sybenix.sms_scheduler_trial.R;
import com.sybenix.sms_scheduler_trial.SmsDatabase;
import com.sybenix.sms_scheduler_trial.SmsSchedulerApplicationTrial;
import com.sybenix.sms_scheduler_trial.models.ContactEntry;
import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.models.SelectableItem;
import com.sybenix.sms_scheduler_trial.utils.Logger;
import com.sybenix.sms_scheduler_trial.utils.MapSerializer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * The compose screen that ScheduleNewSms and EditScheduledSms share: recipients as chips in rows
 * (typed, from the suggestions or from the contacts picker), the message, the send time, the
 * repeat settings, and the save that stores the row and arms the app's single alarm.
 */
public abstract class ScheduleSmsActivity extends Activity {

	/**
	 * The recipients of the open screen; SelectContacts appends to it.
	 */
	public static ArrayList<Recipient> recipients = new ArrayList<Recipient>();
	/**
	 * The group caches of the "My groups" and phone groups tabs of SelectContacts.
	 */
	public static ArrayList groupData = new ArrayList();
	public static ArrayList childData = new ArrayList();
	public static ArrayList groupMaps = new ArrayList();
	public static ArrayList childLists = new ArrayList();

	static final int TO_OPEN_DONE = 0;
	static final int TO_OPEN_WAIT = 1;
	static final int DIALOG_NONE = 0;
	static final int DIALOG_TIP = 1;
	static final int newMode = 0;
	static final int editMode = 1;
	static final int rescheduleMode = 2;
	static final int SAVE_SCHEDULE = 0;
	static final int SAVE_DRAFT = 1;

	int mode;
	int activityMode = newMode;
	int saveMode = SAVE_SCHEDULE;
	int repeatMode;
	int defaultRepeatMode = 0;
	int pickerIndex;
	HashMap repeatSettings = new HashMap();
	Date scheduledDate;
	GregorianCalendar pickedCalendar;
	Date pickedDate;
	long editedSmsId = -1;
	String originalMessage;
	ArrayList originalRecipients = new ArrayList();
	String intentNumber;
	SmsDatabase database;
	long[] selectedIds = new long[0];
	ArrayList templates = new ArrayList();
	ArrayList<Recipient> recipientsCopy = new ArrayList<Recipient>();
	RecipientStack deleted;
	RecipientListAdapter recipientAdapter;
	ArrayList matchedItems = new ArrayList();

	Dialog waitDialog;
	int toOpen = TO_OPEN_DONE;
	int pendingDialog = DIALOG_NONE;
	boolean hasPending;
	boolean backspacePending;
	private DialogControlReceiver dialogControlReceiver;

	AutoCompleteTextView recipientField;
	EditText messageField;
	TextView dateText;
	TextView timeText;
	TextView repeatText;
	SimpleDateFormat dateFormat;
	SimpleDateFormat timeFormat;
	Button endsButton;
	LinearLayout rowsLayout;
	View anchorView;
	int dropDownWidth;
	View placeholderView;
	String hintEmpty;
	String hintAddMore;
	ArrayList<RecipientRow> rows = new ArrayList<RecipientRow>();
	RecipientRow currentRow;
	RecipientRow fieldRow;
	RecipientRow overflowRow;
	RecipientRow firstRow;
	float density;
	int maxRowWidth;
	int rowWidth;
	int availableWidth;
	Paint textPaint;
	LayoutInflater inflater;
	InputMethodManager inputMethodManager;

	/**
	 * Binds the screen and sets the state of a new message; the subclasses then fill it and call
	 * initViews.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_sms);
		Logger.log("AbstractScheduleSms....onCreate");
		database = new SmsDatabase(this);
		mode = getIntent().getIntExtra("MODE", 0);
		density = getResources().getDisplayMetrics().density;
		inflater = getLayoutInflater();
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		recipientField = (AutoCompleteTextView) findViewById(R.id.recipient_field);
		messageField = (EditText) findViewById(R.id.message_field);
		dateText = (TextView) findViewById(R.id.date_text);
		timeText = (TextView) findViewById(R.id.time_text);
		repeatText = (TextView) findViewById(R.id.repeat_text);
		rowsLayout = (LinearLayout) findViewById(R.id.recipient_rows);
		anchorView = findViewById(R.id.recipients_block);
		placeholderView = findViewById(R.id.recipients_summary_button);
		textPaint = recipientField.getPaint();
		hintEmpty = getString(R.string.enter_recipients);
		hintAddMore = getString(mode == 0 ? R.string.show_recipients : R.string.show_recipients_call);
		dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");
		timeFormat = new SimpleDateFormat(DateFormat.is24HourFormat(this) ? "kk:mm" : "hh:mm aa");
		scheduledDate = new Date();

		ArrayList<Boolean> weekdays = new ArrayList<Boolean>();
		for (int i = 0; i < 7; i++)
			weekdays.add(false);
		repeatSettings.put("repeat_hash_frequency", 1);
		repeatSettings.put("repeat_hash_week_boolean", weekdays);
		repeatSettings.put("repeat_hash_end_mode", 0);
		repeatSettings.put("repeat_hash_end_frequency", 1);
		repeatSettings.put("repeat_hash_end_date", new Date());
		repeatSettings.put("repeat_hash_last_sent_time", 0L);

		recipients.clear();
		deleted = new RecipientStack(this);
		recipientAdapter = new RecipientListAdapter(this);
		firstRow = new RecipientRow(this, false);
		currentRow = fieldRow = firstRow;
		rows.add(firstRow);

		recipientField.setAdapter(new SuggestionAdapter(this, matchedItems, this));
		recipientField.addTextChangedListener(new RecipientTextWatcher(this));
		recipientField.setOnKeyListener(new RecipientKeyListener(this));
		recipientField.setOnClickListener(new RecipientFieldClickListener(this));
		anchorView.setOnClickListener(new FocusRecipientFieldListener(this));
		placeholderView.setOnClickListener(new RecipientsClickListener(this));
		findViewById(R.id.contacts_button).setOnClickListener(new ContactPickClickListener(this));
		findViewById(R.id.templates_button).setOnClickListener(new TemplatesClickListener(this));
		findViewById(R.id.add_template_button).setOnClickListener(new AddTemplateClickListener(this));
		dateText.setOnClickListener(new DateTextClickListener(this));
		timeText.setOnClickListener(new TimeTextClickListener(this));
		repeatText.setOnClickListener(new RepeatTextClickListener(this));
		getActionBar().setDisplayHomeAsUpEnabled(true);

		waitDialog = new Dialog(this, R.style.DialogAppSmsTheme);
		waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		waitDialog.setContentView(R.layout.wait_dialog);
		waitDialog.setCancelable(false);
		((TextView) waitDialog.findViewById(R.id.wait_dialog_text)).setText(getString(R.string.Loading_contacts));
		dialogControlReceiver = new DialogControlReceiver(this);
		registerReceiver(dialogControlReceiver, new IntentFilter("com.sybenix.sms_scheduler_trial.DIALOG_CONTROL_ACTION"));

		// While the contacts load, the screen waits; the load's broadcast opens the tip and adds
		// the intent's number (processPending).
		if (getSharedPreferences("MyPrefsFile AbstractScheduleSms", MODE_PRIVATE).getBoolean("SHOW_MESSAGE", true))
			pendingDialog = DIALOG_TIP;
		if (!SmsSchedulerApplicationTrial.contactsLoaded) {
			toOpen = TO_OPEN_WAIT;
			hasPending = true;
			waitDialog.show();
		} else {
			openDialog(pendingDialog);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(dialogControlReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.schedule_sms, menu);
		return true;
	}

	/**
	 * SelectContacts (request 2) has already appended the picked recipients.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == RESULT_OK)
			refreshRecipients();
	}

	/**
	 * Shows the time, the repeat summary and the recipient field from the state.
	 */
	void initViews() {
		dateText.setText(dateFormat.format(scheduledDate));
		timeText.setText(timeFormat.format(scheduledDate));
		onRepeatSettingsChanged();
		refreshRecipients();
	}

	static CharSequence formatMessage(Context context, String message) {
		return message;
	}

	/**
	 * Adds a number as a recipient: the contact whose number ends in the same last 10 digits, or
	 * else the number itself.
	 */
	void addRecipient(String number) {
		for (Recipient r : recipients)
			if (r.number.equals(number))
				return;
		String digits = number.replaceAll("[^0-9]", "");
		digits = digits.substring(Math.max(0, digits.length() - 10));
		Recipient recipient = new Recipient(-1, 1, number, -1, -1, 0, 0, number, "");
		for (SelectableItem contact : SmsSchedulerApplicationTrial.contacts)
			for (ContactEntry entry : contact.numbers)
				if (recipient.type == 1 && digits.length() > 0 && entry.number.replaceAll("[^0-9]", "").endsWith(digits))
					recipient = new Recipient(-1, 2, contact.name, contact.id, -1, 0, 0, entry.number, entry.label);
		recipient.groupIds.add(-1L);
		recipient.groupTypes.add(-1);
		recipients.add(recipient);
	}

	/**
	 * The contacts whose name or a number contains the text; FilterRunnable hands the same list to
	 * the suggestion adapter.
	 */
	static ArrayList findMatches(Context context, String text) {
		ScheduleSmsActivity activity = (ScheduleSmsActivity) context;
		activity.matchedItems.clear();
		for (SelectableItem contact : SmsSchedulerApplicationTrial.contacts) {
			boolean matches = contact.name.toLowerCase().contains(text.toLowerCase());
			for (ContactEntry entry : contact.numbers)
				matches = matches || entry.number.contains(text);
			if (matches && contact.numbers.size() > 0)
				activity.matchedItems.add(contact);
		}
		return activity.matchedItems;
	}

	/**
	 * Drops the chips and leaves the field alone in the first row; recipients already chosen are
	 * summed up by the hint and the recipients button.
	 */
	void refreshRecipients() {
		if (recipientField.getParent() != null)
			((ViewGroup) recipientField.getParent()).removeView(recipientField);
		rowsLayout.removeAllViews();
		firstRow.layout.removeAllViews();
		firstRow.items.clear();
		firstRow.weight = 0;
		rows.clear();
		rows.add(firstRow);
		rowsLayout.addView(firstRow.layout);
		firstRow.layout.addView(recipientField);
		currentRow = fieldRow = firstRow;
		overflowRow = null;
		if (recipients.size() == 0 || (recipients.size() == 1 && recipients.get(0).displayName.equals(" "))) {
			recipientField.setHint(hintEmpty);
			placeholderView.setVisibility(View.GONE);
		} else {
			recipientField.setHint(hintAddMore);
			placeholderView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A chip for a recipient picked from the suggestions.
	 */
	View createContactChip(Recipient recipient) {
		View chip = inflateChip(recipient);
		chip.findViewById(R.id.chip_remove).setOnClickListener(new RecipientRemoveListener(this, chip, recipient));
		return chip;
	}

	/**
	 * A chip for a typed number.
	 */
	View createTypedChip(Recipient recipient) {
		View chip = inflateChip(recipient);
		chip.findViewById(R.id.chip_remove).setOnClickListener(new TypedRecipientRemoveListener(this, chip, recipient));
		return chip;
	}

	private View inflateChip(Recipient recipient) {
		View chip = inflater.inflate(R.layout.recipient_chip, null);
		((TextView) chip.findViewById(R.id.chip_text)).setText(recipient.displayName);
		return chip;
	}

	/**
	 * Puts the chip last in the current row, or in a new row when it does not fit (widths in dp),
	 * and the field after it.
	 */
	void addChip(View chip) {
		chip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		float width = chip.getMeasuredWidth() / density;
		if (maxRowWidth == 0)
			maxRowWidth = (int) (fieldRow.layout.getWidth() / density);
		if (recipientField.getParent() != null)
			((ViewGroup) recipientField.getParent()).removeView(recipientField);
		if (overflowRow != null) {
			rowsLayout.removeView(overflowRow.layout);
			overflowRow = null;
		}
		if (currentRow.items.size() > 0 && maxRowWidth > 0 && currentRow.weight + width >= maxRowWidth) {
			currentRow = new RecipientRow(this, false);
			rows.add(currentRow);
			rowsLayout.addView(currentRow.layout);
		}
		currentRow.layout.addView(chip);
		currentRow.items.add(chip);
		currentRow.weight += width;
		currentRow.layout.addView(recipientField);
		fieldRow = currentRow;
	}

	/**
	 * Takes the chip out of its row, drops the row when it empties (one row stays) and puts the
	 * field back after the last chip.
	 */
	void removeChip(View chip) {
		for (RecipientRow row : rows) {
			if (row.items.contains(chip)) {
				row.weight -= chip.getWidth() / density;
				row.layout.removeView(chip);
				row.items.remove(chip);
				if (row.items.size() == 0 && rows.size() > 1) {
					rows.remove(row);
					rowsLayout.removeView(row.layout);
				}
				break;
			}
		}
		currentRow = rows.get(rows.size() - 1);
		if (overflowRow == null && recipientField.getParent() != currentRow.layout) {
			if (recipientField.getParent() != null)
				((ViewGroup) recipientField.getParent()).removeView(recipientField);
			currentRow.layout.addView(recipientField);
			fieldRow = currentRow;
		}
	}

	/**
	 * True unless the date lies in an earlier minute than now.
	 */
	boolean isValidDate(Date date) {
		Date now = new Date();
		return new GregorianCalendar(date.getYear() + 1900, date.getMonth(), date.getDate(), date.getHours(), date.getMinutes())
				.getTimeInMillis() >= new GregorianCalendar(now.getYear() + 1900, now.getMonth(), now.getDate(), now.getHours(),
						now.getMinutes()).getTimeInMillis();
	}

	void showDatePicker() {
		Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.date_time_picker);
		DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.new_date_picker);
		TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.new_time_picker);
		TextView warning = (TextView) dialog.findViewById(R.id.new_date_label);
		warning.setText(getString(mode == 0 ? R.string.time_passed : R.string.time_passed_call));
		timePicker.setIs24HourView(DateFormat.is24HourFormat(this));
		timePicker.setCurrentHour(scheduledDate.getHours());
		timePicker.setCurrentMinute(scheduledDate.getMinutes());
		datePicker.init(scheduledDate.getYear() + 1900, scheduledDate.getMonth(), scheduledDate.getDate(),
				new DateChangeListener(this, timePicker, warning));
		timePicker.setOnTimeChangedListener(new TimeChangeListener(this, datePicker, warning));
		warning.setVisibility(isValidDate(scheduledDate) ? View.GONE : View.VISIBLE);
		dialog.findViewById(R.id.new_date_dialog_ok_button).setOnClickListener(
				new ScheduleDateConfirmClickListener(this, datePicker, timePicker, timeFormat, dialog));
		dialog.findViewById(R.id.new_date_dialog_cancel_button).setOnClickListener(new WarningUpdateClickListener(this, warning, dialog));
		dialog.show();
	}

	void showTimePicker() {
		showDatePicker();
	}

	void showRepeatDialog() {
		Dialog dialog = new Dialog(this, R.style.DialogAppSmsTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.repeat_settings);
		new RepeatSettings(this, repeatMode, repeatSettings, dialog);
		dialog.show();
	}

	/**
	 * The repeat summary on the screen, for example "Every 2 Days".
	 */
	void onRepeatSettingsChanged() {
		int[] unit = {R.string.Minute, R.string.Hour, R.string.Day, R.string.Week, R.string.Month};
		int[] units = {R.string.Minutes, R.string.Hours, R.string.Days, R.string.Weeks, R.string.Months};
		int frequency = ((Number) repeatSettings.get("repeat_hash_frequency")).intValue();
		if (repeatMode == 0)
			repeatText.setText(getString(R.string.No_repetition));
		else if (repeatMode == 6)
			repeatText.setText(getString(R.string.Yearly));
		else
			repeatText.setText(getString(R.string.Every, frequency, getString(frequency == 1 ? unit[repeatMode - 1] : units[repeatMode - 1])));
	}

	void loadTemplates() {
		templates.clear();
		database.open();
		Cursor c = database.getAllTemplates();
		while (c.moveToNext())
			templates.add(c.getString(c.getColumnIndex("content")));
		c.close();
		database.close();
	}

	void openDialog(int which) {
		if (which == DIALOG_TIP) {
			Dialog dialog = new Dialog(this, R.style.DialogAppSmsTheme);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.tip_dialog);
			dialog.setCancelable(false);
			dialog.findViewById(R.id.tip_ok_button).setOnClickListener(
					new DontShowAgainClickListener(this, (CheckBox) dialog.findViewById(R.id.tip_dont_show_again), dialog));
			dialog.show();
		}
	}

	/**
	 * Runs once the contacts are loaded: the intent's number, skipped while they loaded.
	 */
	void processPending() {
		hasPending = false;
		if (intentNumber != null && intentNumber.length() != 0)
			addRecipient(intentNumber);
		refreshRecipients();
	}

	void saveSchedule() {
		submit(mode, SAVE_SCHEDULE);
	}

	/**
	 * Saves after the checks: no recipients offers a draft, a blank message and a time already
	 * past ask first.
	 */
	void submit(int smsMode, int saveMode) {
		this.saveMode = saveMode;
		Dialog dialog;
		if (recipients.size() == 0) {
			dialog = confirmDialog(smsMode == 0 ? R.string.No_recipients_draft : R.string.No_recipients_draft_call);
			showConfirm(dialog, new NoRecipientsDialogYesListener(this, dialog), new NoRecipientsDialogNoListener(this, dialog));
		} else if (messageField.getText().toString().trim().length() == 0) {
			dialog = confirmDialog(smsMode == 0 ? R.string.Blank_message : R.string.Blank_message_call);
			showConfirm(dialog, new BlankMessageDialogYesListener(this, dialog), new FocusThenCancelListener(this, dialog));
		} else if (!isValidDate(scheduledDate)) {
			dialog = confirmDialog(smsMode == 0 ? R.string.Time_already_passed : R.string.Time_already_passed_call);
			showConfirm(dialog, new TimePassedDialogYesListener(this, dialog), new TimePassedDialogNoListener(this, dialog));
		} else {
			new SchedulingTask(this).execute();
		}
	}

	private Dialog confirmDialog(int textId) {
		Dialog dialog = new Dialog(this, R.style.DialogAppSmsTheme);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.confirmation_dialog);
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.confirmation_dialog_text)).setText(getString(textId));
		return dialog;
	}

	private void showConfirm(Dialog dialog, View.OnClickListener yes, View.OnClickListener no) {
		Button yesButton = (Button) dialog.findViewById(R.id.confirmation_dialog_yes_button);
		Button noButton = (Button) dialog.findViewById(R.id.confirmation_dialog_no_button);
		yesButton.setText(getString(R.string.Yes));
		noButton.setText(getString(R.string.No));
		yesButton.setOnClickListener(yes);
		noButton.setOnClickListener(no);
		dialog.show();
	}

	/**
	 * Runs on SchedulingTask's worker thread. An edit replaces the old row (deleteSms re-arms the
	 * alarm if it was the old row's); a draft (or a message without recipients) gets status 4 and
	 * no alarm; otherwise the alarm moves to this message when it is the earliest.
	 */
	void scheduleMessages() {
		String message = messageField.getText().toString();
		boolean draft = saveMode == SAVE_DRAFT || recipients.size() == 0;
		long time = scheduledDate.getTime();
		Logger.log("AbstractScheduleSms....scheduleMessages...draft=" + draft + "...activityMode=" + activityMode);
		database.open();
		if (activityMode == editMode)
			database.deleteSms(editedSmsId, this);
		long smsId = database.insertSms(message, new SimpleDateFormat("EEE hh:mm aa, dd MMM yyyy").format(scheduledDate),
				SmsManager.getDefault().divideMessage(message).size(), time, repeatMode, new MapSerializer().serialize(repeatSettings), 0, mode);
		if (recipients.size() == 0)
			database.insertRecipientMapping(smsId, database.insertRecipient(smsId, " ", " ", 1, -1, ""), -1, -1);
		for (Recipient r : recipients) {
			long recipientId = database.insertRecipient(smsId, r.number, r.displayName, r.type, r.contactId, r.label);
			database.addRecent(r.contactId, r.number);
			for (int i = 0; i < r.groupIds.size(); i++)
				database.insertRecipientMapping(smsId, recipientId, r.groupIds.get(i), r.groupTypes.get(i));
			if (r.groupIds.size() == 0)
				database.insertRecipientMapping(smsId, recipientId, -1, -1);
		}
		if (draft)
			database.setSmsStatus(smsId, 4);
		else if (database.getNextAlarmTime() == -1 || time < database.getNextAlarmTime())
			scheduleAlarm(smsId, time, message);
		database.close();
		sendBroadcast(new Intent(getString(R.string.update_action)));
		sendBroadcast(new Intent(getString(R.string.update_nav_drawer)));
	}

	/**
	 * Cancels the armed alarm and arms the app's one alarm for this message.
	 */
	private void scheduleAlarm(long smsId, long time, String message) {
		Cursor c = database.getCurrentAlarm();
		if (c.moveToFirst() && c.getLong(c.getColumnIndex("time")) > 0) {
			database.cancelAlarm(this, (int) c.getLong(c.getColumnIndex("pi_number")));
		}
		c.close();
		database.armAlarm(this, smsId, time, message);
	}
}
