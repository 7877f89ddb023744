/*
 * Stores all of the scheduler's data in one SQLite file and keeps the app's single alarm in step
 * with it. Callers call open() before any other method and close() afterwards, because every query
 * goes through the db field, which is null outside that window. Scheduling rests on three parts:
 * status-0 rows ordered by time_millis, the one-row alarm table, and a PendingIntent. That
 * PendingIntent's random request code is written both to the alarm row and to each covered
 * recipient's pi_number, and cancelAlarm needs it later. Sent and delivery reports count parts per
 * recipient and promote its operated code once the count reaches the message's msg_parts.
 */
package com.sybenix.sms_scheduler_trial;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.sybenix.sms_scheduler_trial.models.Recipient;
import com.sybenix.sms_scheduler_trial.receivers.SMSHandleReceiver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * The app's SQLite store: messages and their recipients, the one armed alarm, the local copy of
 * the phone's contacts, recent numbers, templates and private groups. Every use is bracketed by
 * open() and close(); the constructor only stores the Context, so it may run before an Activity
 * is attached.
 *
 * Codes: sms.status 0 scheduled, 1 being sent, 2 sent, 3 delivered, 4 draft; sms.mode 0 SMS,
 * 1 call reminder; sms.type 0 normal, 1 birthday. recipients.operated: SMS 0 pending, 2 all parts
 * sent, 3 all parts delivered, 4 failed; call 0 pending, 3 called, 4 dismissed, 5 snoozed,
 * 6 rescheduled. The column order of sms and recipients is the CSV export order.
 */
public class SmsDatabase extends SQLiteOpenHelper {

	/**
	 * Changing this number makes onUpgrade drop and recreate every table, so all stored messages,
	 * groups, templates and recents are lost.
	 */
	private static final String DATABASE_NAME = "sms_scheduler.db";
	private static final int DATABASE_VERSION = 1;

	/**
	 * Kept for resetContacts, which reads the phone's contacts and the app's strings through it.
	 */
	private final Context context;
	/**
	 * Null until open() and again after close(); every query method uses it without a check.
	 */
	private SQLiteDatabase db;

	public SmsDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase sqlDb) {
		// time_millis is the due time in epoch milliseconds that section ordering, alarm arming
		// and the birthday check use; status defaults to 0, so a row inserted without it counts as
		// scheduled.
		sqlDb.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, mode INTEGER, message TEXT, date TEXT, "
				+ "time_millis INTEGER, msg_parts INTEGER, status INTEGER DEFAULT 0, repeat_status INTEGER DEFAULT 0, "
				+ "repeat_string TEXT, type INTEGER DEFAULT 0)");
		// sent and deliver count message parts and are compared with sms.msg_parts; pi_number
		// holds the request code of the alarm last armed for this recipient.
		sqlDb.execSQL("CREATE TABLE recipients (recipient_id INTEGER PRIMARY KEY AUTOINCREMENT, sms_id INTEGER, number TEXT, "
				+ "label TEXT, contact_id INTEGER, sent INTEGER DEFAULT 0, deliver INTEGER DEFAULT 0, sent_milis INTEGER DEFAULT 0, "
				+ "deliver_milis INTEGER DEFAULT 0, operated INTEGER DEFAULT 0, display_name TEXT, recipient_type INTEGER, "
				+ "pi_number INTEGER DEFAULT 0)");
		// Links one recipient of one message to the group it was picked from; saveRecipients may
		// store several rows for one recipient.
		sqlDb.execSQL("CREATE TABLE recipient_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, sms_id INTEGER, recipient_id INTEGER, "
				+ "group_id INTEGER, group_type INTEGER)");
		// No AUTOINCREMENT here: the code only ever writes _id 1, so the table holds at most one
		// row.
		sqlDb.execSQL("CREATE TABLE alarm (_id INTEGER PRIMARY KEY, sms_id INTEGER, pi_number INTEGER, time INTEGER)");
		// One row per phone number, so a contact with two numbers gives two rows sharing
		// ph_contact_id.
		sqlDb.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, ph_contact_id INTEGER, ph_contact_name TEXT, "
				+ "ph_contact_number TEXT, ph_contact_number2 TEXT, ph_contact_type TEXT, ph_contact_starred INTEGER)");
		sqlDb.execSQL("CREATE TABLE recents (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, contact_number TEXT)");
		sqlDb.execSQL("CREATE TABLE templates (_id INTEGER PRIMARY KEY AUTOINCREMENT, content TEXT)");
		sqlDb.execSQL("CREATE TABLE private_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_name TEXT)");
		sqlDb.execSQL("CREATE TABLE group_members (_id INTEGER PRIMARY KEY AUTOINCREMENT, group_id INTEGER, contact_id INTEGER, "
				+ "contact_number TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlDb, int oldVersion, int newVersion) {
		// Every table created in onCreate must be listed here too; a table left out would still
		// exist, and its CREATE TABLE would then throw.
		String[] tables = {"sms", "recipients", "recipient_groups", "alarm", "contacts", "recents", "templates",
				"private_groups", "group_members"};
		for (String table : tables) {
			sqlDb.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(sqlDb);
	}

	public void open() {
		// The first call creates the file and runs onCreate; later calls reuse the helper's cached
		// handle.
		db = getWritableDatabase();
	}

	@Override
	public synchronized void close() {
		// super.close() closes the shared handle; clearing db makes a call without a fresh open()
		// fail at once instead of reaching a closed database.
		super.close();
		db = null;
	}

	// ---------------------------------------------------------------- helpers

	private static String[] args(Object... values) {
		// Turns each value into text with String.valueOf for use as selection arguments, e.g.
		// args(5L, "x") gives {"5", "x"}; a null becomes the text "null", which never matches SQL
		// NULL.
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = String.valueOf(values[i]);
		}
		return result;
	}

	/** First column of the first row as a long, or def when there is no row. */
	private long longFor(long def, String sql, String... selectionArgs) {
		Cursor c = db.rawQuery(sql, selectionArgs);
		try {
			// A SQL NULL in the first column also yields def, so for a lookup def stands for both
			// a missing row and an empty value; COUNT(*) always returns a row.
			return c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : def;
		} finally {
			c.close();
		}
	}

	/** First column of the first row as a String, or null when there is no row. */
	private String stringFor(String sql, String... selectionArgs) {
		Cursor c = db.rawQuery(sql, selectionArgs);
		try {
			// Yields null both when there is no row and when the column holds SQL NULL.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * True when the query yields at least one row; no column is read, so callers select a
	 * constant.
	 */
	private boolean exists(String sql, String... selectionArgs) {
		Cursor c = db.rawQuery(sql, selectionArgs);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** Deletes one sms row with its recipients and their group rows. */
	private void removeSmsRow(long smsId) {
		// Child rows go first and the sms row last; the alarm row is not touched here, so callers
		// that may remove the armed message check it afterwards.
		String[] id = args(smsId);
		db.delete("recipient_groups", "sms_id=?", id);
		db.delete("recipients", "sms_id=?", id);
		db.delete("sms", "_id=?", id);
	}

	/** Section 0 scheduled (status 0, 1), 1 sent (2, 3), 2 drafts (4). */
	private static String sectionWhere(int section) {
		// Any section other than 0 or 1, negatives included, falls through to drafts; only these
		// fixed clauses ever reach the SQL text.
		if (section == 0) {
			return "status IN (0,1)";
		} else if (section == 1) {
			return "status IN (2,3)";
		}
		return "status=4";
	}

	// ---------------------------------------------------------------- sms rows

	/** Inserts a scheduled (status 0) row and returns its _id. */
	public long insertSms(String message, String date, int parts, long timeMillis, int repeatStatus,
			String repeatString, int type, int mode) {
		// Recipients are added afterwards with the returned _id, which is -1 if the insert failed;
		// nothing here arms the alarm.
		ContentValues v = new ContentValues();
		v.put("mode", mode);
		v.put("message", message);
		v.put("date", date);
		v.put("time_millis", timeMillis);
		v.put("msg_parts", parts);
		v.put("status", 0);
		v.put("repeat_status", repeatStatus);
		v.put("repeat_string", repeatString);
		v.put("type", type);
		return db.insert("sms", null, v);
	}

	public Cursor getSms(long smsId) {
		return db.rawQuery("SELECT * FROM sms WHERE _id=?", args(smsId));
	}

	/** All columns of the rows of one list section: 0 scheduled, 1 sent (newest first), 2 drafts. */
	public Cursor getSmsForSection(int section) {
		String order;
		// Scheduled rows come earliest due first, sent rows latest first, and drafts by newest
		// _id, so a draft's due time plays no part in its order.
		if (section == 0) {
			order = "time_millis";
		} else if (section == 1) {
			order = "time_millis DESC";
		} else {
			order = "_id DESC";
		}
		return db.rawQuery("SELECT * FROM sms WHERE " + sectionWhere(section) + " ORDER BY " + order, null);
	}

	public int getSmsCount(int section) {
		return (int) longFor(0, "SELECT COUNT(*) FROM sms WHERE " + sectionWhere(section));
	}

	public void setSmsStatus(long smsId, int status) {
		ContentValues v = new ContentValues();
		v.put("status", status);
		db.update("sms", v, "_id=?", args(smsId));
	}

	/** True while the row is scheduled and not yet being sent. */
	public boolean isSmsActive(long smsId) {
		return exists("SELECT 1 FROM sms WHERE _id=? AND status=0", args(smsId));
	}

	public boolean isSmsBeingSent(long smsId) {
		// Status 1 marks a message whose sending has begun, and both fetchNextScheduled and
		// isSmsActive leave it out.
		return exists("SELECT 1 FROM sms WHERE _id=? AND status=1", args(smsId));
	}

	/** Gives the new occurrence toSmsId fresh copies of fromSmsId's recipients and group rows. */
	public void copyRecipients(long fromSmsId, long toSmsId) {
		// Each copy gets a new recipient_id; sent, deliver, operated and pi_number are not copied,
		// so they take their column defaults and the copy starts pending.
		Cursor c = db.rawQuery("SELECT * FROM recipients WHERE sms_id=? ORDER BY recipient_id", args(fromSmsId));
		try {
			while (c.moveToNext()) {
				long oldId = c.getLong(c.getColumnIndex("recipient_id"));
				ContentValues v = new ContentValues();
				v.put("sms_id", toSmsId);
				v.put("number", c.getString(c.getColumnIndex("number")));
				v.put("label", c.getString(c.getColumnIndex("label")));
				v.put("contact_id", c.getLong(c.getColumnIndex("contact_id")));
				v.put("display_name", c.getString(c.getColumnIndex("display_name")));
				v.put("recipient_type", c.getInt(c.getColumnIndex("recipient_type")));
				long newId = db.insert("recipients", null, v);
				// Copies the old recipient's group rows in one statement, keyed on oldId and
				// rewritten to the new ids; e.g. recipient 7 with two group rows becomes recipient
				// 12 with two rows whose recipient_id is 12.
				db.execSQL("INSERT INTO recipient_groups(sms_id,recipient_id,group_id,group_type) "
						+ "SELECT ?,?,group_id,group_type FROM recipient_groups WHERE recipient_id=? ORDER BY _id",
						new Object[] {toSmsId, newId, oldId});
			}
		} finally {
			c.close();
		}
	}

	/** Closes a handled row: its repeat now lives in the next occurrence. */
	public void finishRepeat(long smsId) {
		// Only repeat_status changes; status and time stay, so the row remains in whatever section
		// it is in.
		ContentValues v = new ContentValues();
		v.put("repeat_status", 0);
		db.update("sms", v, "_id=?", args(smsId));
	}

	/** The earliest scheduled row, if any. */
	public Cursor fetchNextScheduled() {
		// Only status 0 counts, so a message already being sent is never picked again; when times
		// are equal, SQLite decides which row comes first.
		return db.rawQuery("SELECT * FROM sms WHERE status=0 ORDER BY time_millis LIMIT 1", null);
	}

	/**
	 * Deletes the message with its recipients; if the alarm was armed for it, the alarm is
	 * cancelled and re-armed for the next pending row.
	 */
	public void deleteSms(long smsId, Context ctx) {
		deleteSmsRows("SELECT _id FROM sms WHERE _id=?", args(smsId), ctx);
	}

	/** Deletes the pending birthday SMS (type 1, mode 0) and re-arms the alarm if it was theirs. */
	public void cancelBirthdaySms(Context ctx) {
		// Only status-0 rows are selected, so birthday messages already sent or being sent stay in
		// the list.
		deleteSmsRows("SELECT _id FROM sms WHERE type=1 AND mode=0 AND status=0", null, ctx);
	}

	/** Deletes the pending birthday calls (type 1, mode 1) and re-arms the alarm if it was theirs. */
	public void cancelBirthdayCalls(Context ctx) {
		deleteSmsRows("SELECT _id FROM sms WHERE type=1 AND mode=1 AND status=0", null, ctx);
	}

	/** Deletes the rows the query selects; re-arms the alarm when it pointed at one of them. */
	private void deleteSmsRows(String selectIds, String[] selectionArgs, Context ctx) {
		// Ids are gathered and the cursor is closed before any delete, so no row is removed while
		// a cursor over sms is still open.
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor c = db.rawQuery(selectIds, selectionArgs);
		try {
			while (c.moveToNext()) {
				ids.add(c.getLong(0));
			}
		} finally {
			c.close();
		}
		for (long id : ids) {
			removeSmsRow(id);
		}
		Cursor alarm = getCurrentAlarm();
		try {
			// Nothing changes when the alarm belongs to a message that survives; ids holds Long
			// values, and contains compares them by value.
			if (alarm.moveToFirst() && ids.contains(alarm.getLong(alarm.getColumnIndex("sms_id")))) {
				// Only a positive recorded time is cancelled; either way, armNextScheduled then
				// arms the earliest remaining status-0 row, or deletes the alarm row when none is
				// left.
				if (alarm.getLong(alarm.getColumnIndex("time")) > 0) {
					cancelAlarm(ctx, (int) alarm.getLong(alarm.getColumnIndex("pi_number")));
				}
				armNextScheduled(ctx);
			}
		} finally {
			alarm.close();
		}
	}

	/** Cancels the PendingIntent armed with request code piNumber. */
	public void cancelAlarm(Context ctx, int piNumber) {
		// The Intent is rebuilt with the same receiver and action as armAlarm's; PendingIntent
		// matching ignores extras, so with the saved request code it finds the armed one.
		Intent intent = new Intent(ctx, SMSHandleReceiver.class);
		intent.setAction("com.smsschedulerexpl.android.private_sms_action");
		PendingIntent pi = PendingIntent.getBroadcast(ctx, piNumber, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).cancel(pi);
		// The PendingIntent itself is cancelled as well as the AlarmManager entry, so no other
		// holder can still send it.
		pi.cancel();
	}

	/** Arms the alarm for the earliest pending row, as BootCompleteReceiver does, or clears it. */
	public void armNextScheduled(Context ctx) {
		// No earlier alarm is cancelled here; deleteSmsRows cancels the old one before calling
		// this.
		Cursor c = fetchNextScheduled();
		try {
			if (!c.moveToFirst()) {
				// With no pending message the alarm row is removed, so getNextAlarmTime reports
				// -1.
				clearAlarm();
				return;
			}
			// A time already past fires at once.
			armAlarm(ctx, c.getLong(c.getColumnIndex("_id")), c.getLong(c.getColumnIndex("time_millis")),
					c.getString(c.getColumnIndex("message")));
		} finally {
			c.close();
		}
	}

	/** Arms the app's one alarm at time for smsId's recipients and records it in the alarm row. */
	public void armAlarm(Context ctx, long smsId, long time, String message) {
		// The recipient ids are read now and travel in the Intent, so recipients added after
		// arming are not part of this alarm.
		ArrayList<Long> idList = getRecipientIds(smsId);
		long[] recipientIds = new long[idList.size()];
		for (int i = 0; i < idList.size(); i++) {
			recipientIds[i] = idList.get(i);
		}
		Intent intent = new Intent(ctx, SMSHandleReceiver.class);
		intent.setAction("com.smsschedulerexpl.android.private_sms_action");
		intent.putExtra("SMS_ID", smsId);
		intent.putExtra("RECIPIENT_IDS", recipientIds);
		intent.putExtra("MESSAGE", message);
		// The random request code is what tells this alarm's PendingIntent apart; it is saved
		// before the alarm is set, so the alarm row and every covered recipient hold the code
		// cancelAlarm needs.
		int requestCode = new Random().nextInt();
		PendingIntent pi = PendingIntent.getBroadcast(ctx, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		saveAlarm(smsId, requestCode, recipientIds, time);
		((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, time, pi);
	}

	// ---------------------------------------------------------------- recipients

	public long insertRecipient(long smsId, String number, String displayName, int recipientType, long contactId,
			String label) {
		// sent, deliver and operated take their defaults of 0, so the new recipient starts
		// pending; returns -1 if the insert failed.
		ContentValues v = new ContentValues();
		v.put("sms_id", smsId);
		v.put("number", number);
		v.put("display_name", displayName);
		v.put("recipient_type", recipientType);
		v.put("contact_id", contactId);
		v.put("label", label);
		return db.insert("recipients", null, v);
	}

	/** groupId/groupType -1 = not from a group; groupType 1 native, 2 private. */
	public void insertRecipientMapping(long smsId, long recipientId, long groupId, int groupType) {
		ContentValues v = new ContentValues();
		v.put("sms_id", smsId);
		v.put("recipient_id", recipientId);
		v.put("group_id", groupId);
		v.put("group_type", groupType);
		db.insert("recipient_groups", null, v);
	}

	/** Stores imported recipients (Recipient fields by constructor position) with their group pairs. */
	public void saveRecipients(long smsId, ArrayList<Recipient> list) {
		// Unlike insertRecipient, this keeps the imported sent, deliver and operated values; the
		// time stamps and pi_number fall back to 0.
		for (Recipient r : list) {
			ContentValues v = new ContentValues();
			v.put("sms_id", smsId);
			v.put("number", r.number);
			v.put("label", r.label);
			v.put("contact_id", r.contactId);
			v.put("sent", r.sentCount);
			v.put("deliver", r.deliveredCount);
			v.put("operated", r.operated);
			v.put("display_name", r.displayName);
			v.put("recipient_type", r.type);
			long recipientId = db.insert("recipients", null, v);
			// Pairs are taken index by index up to the shorter list, e.g. groupIds [4, 9] with
			// groupTypes [1] store only (4, 1); each element must be a Number or the cast throws.
			for (int j = 0; j < r.groupIds.size() && j < r.groupTypes.size(); j++) {
				Object groupId = r.groupIds.get(j);
				Object groupType = r.groupTypes.get(j);
				insertRecipientMapping(smsId, recipientId, ((Number) groupId).longValue(), ((Number) groupType).intValue());
			}
		}
	}

	public Cursor getRecipientsForSms(long smsId) {
		return db.rawQuery("SELECT * FROM recipients WHERE sms_id=? ORDER BY recipient_id", args(smsId));
	}

	public Cursor getRecipient(long recipientId) {
		return db.rawQuery("SELECT * FROM recipients WHERE recipient_id=?", args(recipientId));
	}

	public String getRecipientName(long recipientId) {
		return stringFor("SELECT display_name FROM recipients WHERE recipient_id=?", args(recipientId));
	}

	public String getRecipientLabel(long recipientId) {
		return stringFor("SELECT label FROM recipients WHERE recipient_id=?", args(recipientId));
	}

	public String getRecipientNumber(long recipientId) {
		return stringFor("SELECT number FROM recipients WHERE recipient_id=?", args(recipientId));
	}

	public ArrayList<Long> getRecipientIds(long smsId) {
		ArrayList<Long> ids = new ArrayList<Long>();
		// Ordered by recipient_id, the same order getRecipientsForSms uses, so positions in the
		// two agree.
		Cursor c = db.rawQuery("SELECT recipient_id FROM recipients WHERE sms_id=? ORDER BY recipient_id", args(smsId));
		try {
			while (c.moveToNext()) {
				ids.add(c.getLong(0));
			}
		} finally {
			c.close();
		}
		return ids;
	}

	/** One sent part; the recipient is sent (2) once every part of the message is. */
	public void markRecipientSent(long smsId, long recipientId) {
		// The first statement counts the part and stamps the time; the second promotes 0 to 2 only
		// once the count reaches msg_parts. With 3 parts, reports one and two leave operated at 0
		// and the third sets it to 2; rows already at 3 or 4 keep their code.
		db.execSQL("UPDATE recipients SET sent=sent+1, sent_milis=? WHERE recipient_id=?",
				new Object[] {System.currentTimeMillis(), recipientId});
		// If the sms row is missing the subquery is NULL, the comparison is never true, and
		// nothing is promoted.
		db.execSQL("UPDATE recipients SET operated=2 WHERE recipient_id=? AND operated=0 "
				+ "AND sent>=(SELECT msg_parts FROM sms WHERE _id=?)", new Object[] {recipientId, smsId});
	}

	public void markRecipientFailed(long recipientId) {
		// Code 4 also means dismissed for call reminders; which meaning applies depends on the
		// message's mode.
		setOperated(recipientId, 4);
	}

	/** One delivered part; the recipient is delivered (3) once every part is, unless it failed. */
	public void markRecipientDelivered(long smsId, long recipientId) {
		// A failed recipient (4) stays failed, while a delivery count that completes before the
		// sent count does still moves 0 straight to 3; e.g. with 2 parts, the second delivery
		// report sets operated to 3.
		db.execSQL("UPDATE recipients SET deliver=deliver+1, deliver_milis=? WHERE recipient_id=?",
				new Object[] {System.currentTimeMillis(), recipientId});
		db.execSQL("UPDATE recipients SET operated=3 WHERE recipient_id=? AND operated IN (0,2) "
				+ "AND deliver>=(SELECT msg_parts FROM sms WHERE _id=?)", new Object[] {recipientId, smsId});
	}

	public void markRecipientCalled(long recipientId) {
		setOperated(recipientId, 3);
	}

	public void markRecipientDismissed(long recipientId) {
		setOperated(recipientId, 4);
	}

	public void markRecipientSnoozed(long recipientId) {
		setOperated(recipientId, 5);
	}

	/** A call reminder sent on to be rescheduled: the row stays, marked 6. */
	public void markRecipientRescheduled(long recipientId) {
		setOperated(recipientId, 6);
	}

	private void setOperated(long recipientId, int operated) {
		// Overwrites the code unconditionally, unlike the sent and delivered paths, which only
		// move forward from listed codes.
		ContentValues v = new ContentValues();
		v.put("operated", operated);
		db.update("recipients", v, "recipient_id=?", args(recipientId));
	}

	/** Parts sent so far to the recipient. */
	public int getSentCount(long smsId, long recipientId) {
		// Returns 0 when the recipient row is missing, the same as no part sent.
		return (int) longFor(0, "SELECT sent FROM recipients WHERE recipient_id=?", args(recipientId));
	}

	/** Parts of the message. */
	public int getPartCount(long smsId, long recipientId) {
		return (int) longFor(0, "SELECT msg_parts FROM sms WHERE _id=?", args(smsId));
	}

	public boolean isDelivered(long recipientId) {
		return exists("SELECT 1 FROM recipients WHERE recipient_id=? AND operated=3", args(recipientId));
	}

	/** The recipient's operated code. */
	public int getRecipientStatus(long smsId, long recipientId) {
		// A missing recipient reads as 0, which cannot be told apart from pending.
		return (int) longFor(0, "SELECT operated FROM recipients WHERE recipient_id=?", args(recipientId));
	}

	// ---------------------------------------------------------------- the one armed alarm

	/** Records the armed alarm (request code piNumber, for smsId at time) and its recipients' pi_number. */
	public void saveAlarm(long smsId, int piNumber, long[] recipientIds, long time) {
		// INSERT OR REPLACE on the fixed _id 1 overwrites any earlier record, keeping one row at
		// most.
		db.execSQL("INSERT OR REPLACE INTO alarm(_id,sms_id,pi_number,time) VALUES(1,?,?,?)",
				new Object[] {smsId, piNumber, time});
		// A null array records only the alarm row; otherwise each listed recipient's pi_number is
		// overwritten with the new code.
		if (recipientIds != null) {
			for (long recipientId : recipientIds) {
				ContentValues v = new ContentValues();
				v.put("pi_number", piNumber);
				db.update("recipients", v, "recipient_id=?", args(recipientId));
			}
		}
	}

	/** Columns sms_id, pi_number, time (>0 = armed); no row when nothing is armed. */
	public Cursor getCurrentAlarm() {
		// The caller owns the returned cursor and must close it.
		return db.rawQuery("SELECT sms_id,pi_number,time FROM alarm WHERE _id=?", args(1));
	}

	/** Time of the armed alarm, or -1 when none is armed. */
	public long getNextAlarmTime() {
		long time = longFor(-1, "SELECT time FROM alarm WHERE _id=?", args(1));
		// A missing row, a NULL time and a time of 0 or less all come out as -1.
		return time > 0 ? time : -1;
	}

	public void clearAlarm() {
		// Removes the record only: no PendingIntent is cancelled and recipients keep their
		// pi_number.
		db.delete("alarm", null, null);
	}

	// ---------------------------------------------------------------- birthdays

	public boolean hasBirthdaySms(String name, long contactId) {
		return hasBirthdayToday(0, name, contactId);
	}

	public boolean hasBirthdayCall(String name, long contactId) {
		return hasBirthdayToday(1, name, contactId);
	}

	/** A birthday row of this mode for the contact, due today (any status). */
	private boolean hasBirthdayToday(int mode, String name, long contactId) {
		// Builds today's local midnight and the next one and checks time_millis in that half-open
		// range, so a row due at exactly tomorrow's midnight does not count.
		Calendar start = Calendar.getInstance();
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		start.set(Calendar.MILLISECOND, 0);
		Calendar end = (Calendar) start.clone();
		end.add(Calendar.DATE, 1);
		String sql = "SELECT 1 FROM sms s JOIN recipients r ON r.sms_id=s._id WHERE s.type=1 AND s.mode=? "
				+ "AND r.contact_id=? AND s.time_millis>=? AND s.time_millis<? AND ";
		// SQL's = never matches NULL, so a null name needs IS NULL instead of a bound parameter.
		if (name == null) {
			// The numbers go in as text; the INTEGER columns' affinity converts them back before
			// comparing.
			return exists(sql + "r.display_name IS NULL LIMIT 1",
					args(mode, contactId, start.getTimeInMillis(), end.getTimeInMillis()));
		}
		return exists(sql + "r.display_name=? LIMIT 1",
				args(mode, contactId, start.getTimeInMillis(), end.getTimeInMillis(), name));
	}

	/** Deletes the pending birthday rows of both modes with their recipients; the alarm is left as is. */
	public void deleteBirthdayEntries() {
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor c = db.rawQuery("SELECT _id FROM sms WHERE type=1 AND status=0", null);
		try {
			while (c.moveToNext()) {
				ids.add(c.getLong(0));
			}
		} finally {
			c.close();
		}
		// Deletion waits until the cursor is closed, as in deleteSmsRows.
		for (long id : ids) {
			removeSmsRow(id);
		}
	}

	// ---------------------------------------------------------------- contacts cache

	/** Refills the contacts table from the phone's contacts, one row per phone number. */
	public void resetContacts() {
		// Clearing and refilling run in one transaction: if the query or an insert throws,
		// endTransaction rolls back and the old rows stay.
		db.beginTransaction();
		try {
			db.delete("contacts", null, null);
			// DATA1 to DATA4 are the phone number, its type, its custom label and the normalized
			// number.
			String[] projection = {Phone.DATA4, Phone.DATA1, Phone.CONTACT_ID, Phone.DATA2, Phone.DATA3,
					Phone.DISPLAY_NAME, Phone.STARRED};
			Cursor c = context.getContentResolver().query(Phone.CONTENT_URI, projection, null, null,
					Phone.DISPLAY_NAME + " COLLATE NOCASE");
			// A null cursor still commits the emptied table, after which countContacts reports 0.
			if (c != null) {
				try {
					Resources res = context.getResources();
					String mobile = context.getString(R.string.Mobile);
					while (c.moveToNext()) {
						int type = c.getInt(c.getColumnIndex(Phone.DATA2));
						String label = c.getString(c.getColumnIndex(Phone.DATA3));
						ContentValues v = new ContentValues();
						v.put("ph_contact_id", c.getLong(c.getColumnIndex(Phone.CONTACT_ID)));
						v.put("ph_contact_name", c.getString(c.getColumnIndex(Phone.DISPLAY_NAME)));
						v.put("ph_contact_number", c.getString(c.getColumnIndex(Phone.DATA1)));
						v.put("ph_contact_number2", c.getString(c.getColumnIndex(Phone.DATA4)));
						// Mobile numbers get the app's own string; other types get the platform's
						// label, which for a custom type is the label from DATA3.
						v.put("ph_contact_type", type == Phone.TYPE_MOBILE ? mobile
								: String.valueOf(Phone.getTypeLabel(res, type, label)));
						v.put("ph_contact_starred", c.getInt(c.getColumnIndex(Phone.STARRED)));
						db.insert("contacts", null, v);
					}
				} finally {
					c.close();
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public Cursor queryContacts() {
		// _id breaks ties between equal names, keeping the order in which resetContacts inserted
		// them.
		return db.rawQuery("SELECT * FROM contacts ORDER BY ph_contact_name COLLATE NOCASE, _id", null);
	}

	/** Rows in the contacts table (0 = never synced). */
	public int countContacts() {
		return (int) longFor(0, "SELECT COUNT(*) FROM contacts");
	}

	// ---------------------------------------------------------------- recents

	/** Columns _id, contact_id (-1 = not linked), contact_number; newest first. */
	public Cursor queryRecents() {
		return db.rawQuery("SELECT * FROM recents ORDER BY _id DESC", null);
	}

	/** Links the number to contactId (-1 = none); adds the number when it is not there yet. */
	public void addRecent(long contactId, String number) {
		// Updates first and inserts only when no row has this number, so each number is stored
		// once; a number added again keeps its old _id and so does not move to the top of
		// queryRecents.
		ContentValues v = new ContentValues();
		v.put("contact_id", contactId);
		if (db.update("recents", v, "contact_number=?", args(number)) == 0) {
			v.put("contact_number", number);
			db.insert("recents", null, v);
		}
	}

	// ---------------------------------------------------------------- templates

	/** Columns _id, content. */
	public Cursor getAllTemplates() {
		return db.rawQuery("SELECT _id,content FROM templates ORDER BY _id", null);
	}

	/** Returns the new _id, or -1 on failure. */
	public long addTemplate(String content) {
		ContentValues v = new ContentValues();
		v.put("content", content);
		return db.insert("templates", null, v);
	}

	public void updateTemplate(long id, String content) {
		ContentValues v = new ContentValues();
		v.put("content", content);
		db.update("templates", v, "_id=?", args(id));
	}

	public String getTemplateContent(long id) {
		return stringFor("SELECT content FROM templates WHERE _id=?", args(id));
	}

	public void deleteTemplate(long id) {
		db.delete("templates", "_id=?", args(id));
	}

	public int getTemplateCount() {
		return (int) longFor(0, "SELECT COUNT(*) FROM templates");
	}

	// ---------------------------------------------------------------- private groups

	/** Columns _id, group_name. */
	public Cursor getAllGroups() {
		return db.rawQuery("SELECT _id,group_name FROM private_groups ORDER BY group_name COLLATE NOCASE", null);
	}

	/** Member rows (one per number) of the group. */
	public long getGroupMemberCount(long groupId) {
		return longFor(0, "SELECT COUNT(*) FROM group_members WHERE group_id=?", args(groupId));
	}

	/** The members' numbers, index-parallel to getGroupContactIds. */
	public ArrayList<String> getGroupNumbers(long groupId) {
		ArrayList<String> numbers = new ArrayList<String>();
		// Both this and getGroupContactIds order by _id, which keeps their indexes parallel.
		Cursor c = db.rawQuery("SELECT contact_number FROM group_members WHERE group_id=? ORDER BY _id", args(groupId));
		try {
			while (c.moveToNext()) {
				numbers.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return numbers;
	}

	/** The members' contact ids, index-parallel to getGroupNumbers. */
	public ArrayList<Long> getGroupContactIds(long groupId) {
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor c = db.rawQuery("SELECT contact_id FROM group_members WHERE group_id=? ORDER BY _id", args(groupId));
		try {
			while (c.moveToNext()) {
				ids.add(c.getLong(0));
			}
		} finally {
			c.close();
		}
		return ids;
	}

	public void removeNumberFromGroup(long contactId, String number, long groupId) {
		// Removes only the member rows with this exact number; removeContactFromGroup drops every
		// number of the contact.
		db.delete("group_members", "group_id=? AND contact_id=? AND contact_number=?", args(groupId, contactId, number));
	}

	public void removeContactFromGroup(long contactId, long groupId) {
		db.delete("group_members", "group_id=? AND contact_id=?", args(groupId, contactId));
	}

	public void deleteGroup(long groupId) {
		// Members go first, then the group; recipient_groups rows of messages that named the group
		// are left as they are.
		db.delete("group_members", "group_id=?", args(groupId));
		db.delete("private_groups", "_id=?", args(groupId));
	}

	/** One group row and one member row per index of the parallel lists; returns the group's _id. */
	public long createGroup(String name, ArrayList<Long> contactIds, ArrayList<String> numbers) {
		// One transaction, so the group and its members are stored together or not at all.
		db.beginTransaction();
		try {
			ContentValues g = new ContentValues();
			g.put("group_name", name);
			long groupId = db.insert("private_groups", null, g);
			// Stops at the shorter list; extra entries in the longer one are ignored.
			for (int i = 0; i < contactIds.size() && i < numbers.size(); i++) {
				ContentValues m = new ContentValues();
				m.put("group_id", groupId);
				m.put("contact_id", contactIds.get(i));
				m.put("contact_number", numbers.get(i));
				db.insert("group_members", null, m);
			}
			db.setTransactionSuccessful();
			return groupId;
		} finally {
			db.endTransaction();
		}
	}

	/** Replaces the group's members by one member row per index of the parallel lists; the group keeps its _id. */
	public void updateGroup(long groupId, ArrayList<Long> contactIds, ArrayList<String> numbers) {
		db.beginTransaction();
		try {
			// Old members are deleted and the new ones inserted in one transaction, so a failure
			// restores the old list; member _ids are new afterwards.
			db.delete("group_members", "group_id=?", args(groupId));
			for (int i = 0; i < contactIds.size() && i < numbers.size(); i++) {
				ContentValues m = new ContentValues();
				m.put("group_id", groupId);
				m.put("contact_id", contactIds.get(i));
				m.put("contact_number", numbers.get(i));
				db.insert("group_members", null, m);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public int getGroupCount() {
		return (int) longFor(0, "SELECT COUNT(*) FROM private_groups");
	}
}
