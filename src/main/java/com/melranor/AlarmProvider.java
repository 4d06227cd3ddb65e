/*
 * Stores alarms in one SQLite table behind a content provider. Every operation ignores the Uri it
 * is given and works on the whole table with the caller's projection, selection and sort. onCreate
 * only builds the DatabaseHelper. Each call opens the database through it, readable for queries
 * and writable for changes. insert returns CONTENT_URI with the new row id appended.
 */
package com.melranor;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The alarms table. Columns are created in the order Alarm(Cursor) reads them.
 */
public class AlarmProvider extends ContentProvider {

	/**
	 * AlarmStore passes this for every call, and insert builds each row's Uri from it.
	 */
	static final Uri CONTENT_URI = Uri.parse("content://com.melranor/alarm");

	private static final String TABLE = "alarms";

	private SQLiteOpenHelper helper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// The file is at version 1, and SQLiteOpenHelper calls onUpgrade only when this number
			// is above the stored one.
			super(context, "alarms.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// _id INTEGER PRIMARY KEY aliases SQLite's rowid, so a row inserted without _id gets
			// the next id; on an empty table the first alarm gets id 1.
			db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY, hour INTEGER, minutes INTEGER, "
					+ "daysofweek INTEGER, alarmtime INTEGER, vibrate INTEGER, enabled INTEGER, message TEXT, alert TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	@Override
	public boolean onCreate() {
		// No database is opened here; the first query or change opens it through the helper.
		helper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public void shutdown() {
		helper.close();
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The Uri is not consulted, and no groupBy or having is applied.
		return helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row is not written, and that value is then
		// appended to the Uri.
		return ContentUris.withAppendedId(CONTENT_URI, helper.getWritableDatabase().insert(TABLE, null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Returns the number of rows the selection matched and changed.
		return helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
