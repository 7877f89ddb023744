/*
 * A stand-in for the phone's contacts provider (authority com.android.contacts), for running the app
 * under Robolectric, which has none. It keeps contacts, data rows (phones, group memberships, events)
 * and groups in an in-memory SQLite database whose column names are the ContactsContract ones, so the
 * app's projections, selections and sort orders run on it unchanged. At creation it inserts the rows
 * of contacts.txt (next to this file; read from the class path); tests may insert more.
 */
package com.sybenix.sms_scheduler_trial.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ContactsProvider extends ContentProvider {
	public static final String AUTHORITY = ContactsContract.AUTHORITY;
	/** Class-path resource holding the rows inserted at creation. */
	public static final String DATA_FILE = "/com/sybenix/sms_scheduler_trial/stubs/contacts.txt";

	// Uri paths (Contacts, Data, Phone, Groups, Groups summary) with the table or view each one reads and writes.
	private static final String[] PATHS = {"contacts", "data", "data/phones", "groups", "groups_summary"};
	private static final String[] READ = {"contacts", "data_view", "phones", "contact_groups", "groups_summary"};
	private static final String[] WRITE = {"contacts", "data", "data", "contact_groups", "contact_groups"};
	private static final int PHONES = 2;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < PATHS.length; i++) {
			MATCHER.addURI(AUTHORITY, PATHS[i], i);
		}
	}

	private Helper helper;

	@Override
	public boolean onCreate() {
		helper = new Helper(getContext());
		try {
			load();
		} catch (IOException e) {
			throw new RuntimeException("cannot read " + DATA_FILE, e);
		}
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables(READ[match(uri)]);
		return builder.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int code = match(uri);
		ContentValues row = new ContentValues(values);
		if (code == PHONES) {
			row.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		}
		// Data rows take contact_id directly from the values, whereas the real provider ties data
		// rows to a raw contact.
		long id = helper.getWritableDatabase().insertOrThrow(WRITE[code], null, row);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int code = match(uri);
		return helper.getWritableDatabase().update(WRITE[code], values, where(code, selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int code = match(uri);
		// Rows are removed outright. Deleting a contact leaves its data rows, which drop out of
		// the views only through the join, whereas the real provider deletes a contact's data
		// along with it.
		return helper.getWritableDatabase().delete(WRITE[code], where(code, selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// This stub gives null for every Uri, unlike the real provider, which reports a MIME type
		// for the paths it serves.
		return null;
	}

	private static int match(Uri uri) {
		// Only the five bare paths match, so a Uri with an id appended, which the real provider
		// serves, throws here.
		int code = MATCHER.match(uri);
		if (code < 0) {
			throw new IllegalArgumentException("ContactsProvider stand-in does not serve " + uri);
		}
		return code;
	}

	/** Writes through the phones path touch phone rows only. */
	private static String where(int code, String selection) {
		if (code != PHONES) {
			return selection;
		}
		return DatabaseUtils.concatenateWhere("mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'", selection);
	}

	/** Each line of the data file is one insert: path|column=value|column=value... ('#' starts a comment). */
	private void load() throws IOException {
		InputStream in = ContactsProvider.class.getResourceAsStream(DATA_FILE);
		if (in == null) {
			throw new IOException("not on the class path");
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split("\\|");
				ContentValues values = new ContentValues();
				for (int i = 1; i < fields.length; i++) {
					int eq = fields[i].indexOf('=');
					values.put(fields[i].substring(0, eq).trim(), fields[i].substring(eq + 1).trim());
				}
				insert(Uri.withAppendedPath(ContactsContract.AUTHORITY_URI, fields[0].trim()), values);
			}
		} finally {
			reader.close();
		}
	}

	/** In-memory database: the contacts provider's column names over three tables and three views. */
	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			// A null name keeps the database in memory, so each provider instance starts from the
			// data file alone, whereas the real provider keeps its data on the device.
			super(context, null, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String phone = "'" + Phone.CONTENT_ITEM_TYPE + "'";
			String member = "'" + GroupMembership.CONTENT_ITEM_TYPE + "'";
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, starred INTEGER DEFAULT 0)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT,"
					+ " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT)");
			db.execSQL("CREATE TABLE contact_groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT,"
					+ " group_visible INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0)");
			db.execSQL("CREATE VIEW data_view AS SELECT data.*, contacts.display_name AS display_name, contacts.starred AS starred"
					+ " FROM data JOIN contacts ON contacts._id = data.contact_id");
			db.execSQL("CREATE VIEW phones AS SELECT * FROM data_view WHERE mimetype = " + phone);
			db.execSQL("CREATE VIEW groups_summary AS SELECT g.*,"
					+ " (SELECT COUNT(DISTINCT m.contact_id) FROM data m WHERE m.mimetype = " + member + " AND m.data1 = g._id) AS summ_count,"
					+ " (SELECT COUNT(DISTINCT m.contact_id) FROM data m WHERE m.mimetype = " + member + " AND m.data1 = g._id"
					+ " AND m.contact_id IN (SELECT contact_id FROM data WHERE mimetype = " + phone + ")) AS summ_phones"
					+ " FROM contact_groups g");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
