/*
 * Keeps Hijri event date and description pairs in one SQLite table and reads them back through
 * static helpers. getInstance builds the single helper, whose constructor opens the writable
 * database into the static database field. count2, getAllEvents and getDescription all query that
 * field, so getInstance must run before any of them. The table is created inside a transaction
 * when the database is first made, and onUpgrade does nothing at version 1.
 */
package com.melsarix.toolkit.muslim.daily.truth.g;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DbHandler extends SQLiteOpenHelper {

	private static SQLiteDatabase database;
	private static DbHandler instance;

	private DbHandler(Context context) {
		super(context, "com.melsarix.toolkit.muslim.daily.truth.db.DBHandler",
				null, 1);
		database = getWritableDatabase();
	}

	/**
	 * count(*) yields exactly one row, so the loop leaves c_int at the row count; the cursor is
	 * closed in finally even if reading throws.
	 */
	public static int count2() {
		int c_int = 0;
		String count = "select count(*) from hijrievent";
		Cursor cursor = database.rawQuery(count, null);
		try {
			while (cursor.moveToNext())
				c_int = cursor.getInt(0);
			return c_int;
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

	}

	/**
	 * Only the first call's context is used; later calls return the same instance.
	 */
	public static DbHandler getInstance(Context context) {
		if (instance == null) {
			instance = new DbHandler(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			createTable(db);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	private void createTable(SQLiteDatabase db) {
		String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS hijrievent(event_date TEXT(1000) PRIMARY KEY,"
				+ "event_desc TEXT(1000)" + ")";

		db.execSQL(CREATE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns two parallel lists matched by position, with dates at index 0 and descriptions at
	 * index 1; columns are read by index, so they rely on the column order set in createTable.
	 */
	public static List<List<String>> getAllEvents() {

		List<String> eventsDate = new ArrayList<String>();
		List<String> eventsDesc = new ArrayList<String>();

		String selectQuery = "select * from hijrievent";

		Cursor cursor = database.rawQuery(selectQuery, null);

		try {
			while (cursor.moveToNext()) {
				eventsDate.add(cursor.getString(0));
				eventsDesc.add(cursor.getString(1));
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

		// An empty table gives null rather than two empty lists, so callers must check for null.
		if (eventsDate.size() == 0)
			return null;

		List<List<String>> events = new ArrayList<List<String>>();
		events.add(eventsDate);
		events.add(eventsDesc);

		return events;

	}

	/**
	 * event_date is the primary key, so at most one row matches; with no match the result stays
	 * null.
	 */
	public static String getDescription(String date) {
		String desc = null;
		String selectQuery = "select event_desc from hijrievent where event_date=?";
		Cursor cursor = database.rawQuery(selectQuery,
				new String[] { String.valueOf(date) });

		try {
			while (cursor.moveToNext()) {
				desc = cursor.getString(0);
			}

		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return desc;
	}
}
