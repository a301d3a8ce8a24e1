/*
 * Stores prayer and notification settings in SQLite, one small table per setting group, each meant
 * to hold a single row that setters update and getters read. getInstance creates the one instance.
 * Its constructor opens a writable database into a static field and then calls ensureTables. Every
 * static getter and setter uses that field, so getInstance must run before any of them. Tables and
 * their default rows come from ensureTables in two stages, each guarded by its own PreferenceStore
 * flag, while onUpgrade recreates most of them when moving to version 2. Setters run UPDATE with
 * no WHERE clause, so they change every row in their table.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class PrayerSettingsDatabase extends SQLiteOpenHelper {

    /**
     * Assigned only after getWritableDatabase returns, and null until getInstance has run.
     */
    private static SQLiteDatabase database;
    private static PrayerSettingsDatabase instance;

    private PrayerSettingsDatabase(Context context) {
        // Schema version 2: a stored version below 2 makes getWritableDatabase call onUpgrade
        // before the static field is assigned, and a new file gets the empty onCreate.
        super(context, "com.melsarix.toolkit.muslim.daily.truth", null, 2);
        database = getWritableDatabase();
        // Must follow the assignment above, because the namaz, path and adaan create methods use
        // the static field rather than a parameter.
        ensureTables(context);
    }

    /**
     * Maps prayer index 0 to 5 to its column in TABLE_NAMAZ_SHOULD_RING. Any other index, such as
     * 6 or -1, falls back to "Fajr".
     */
    private static String getColumnName(int index) {
        switch (index) {
            case 0: {
                return "Fajr";
            }
            case 1: {
                return "Sunrise";
            }
            case 2: {
                return "Dhuhr";
            }
            case 3: {
                return "Asr";
            }
            case 4: {
                return "Maghrib";
            }
            case 5: {
                return "Isha";
            }
        }
        return "Fajr";
    }

    /**
     * Like the other create methods, this makes the table in one transaction and inserts the
     * default row in a second, so a failed insert still leaves the table in place. All six prayers
     * start at 0, which reads as not ringing.
     */
    private void createNamazShouldRingTable(List<Boolean> shouldRing) {

        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_NAMAZ_SHOULD_RING"
                    + "(Fajr INTEGER,Sunrise INTEGER,Dhuhr INTEGER,Asr INTEGER,Maghrib INTEGER,Isha INTEGER)");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("Fajr", 0);
            values.put("Sunrise", 0);
            values.put("Dhuhr", 0);
            values.put("Asr", 0);
            values.put("Maghrib", 0);
            values.put("Isha", 0);
            database.insert("TABLE_NAMAZ_SHOULD_RING", null, values);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * prayerTime is spliced into the SQL as a column name, so it must be one of the six prayer
     * columns. yes is stored as given, and isShouldRing treats only 1 as true, so 2 is stored but
     * reads back false.
     */
    public static void setNamazShouldRing(String prayerTime, int yes) {

        database.beginTransaction();

        try {
            String sql = "UPDATE TABLE_NAMAZ_SHOULD_RING" + " SET " + prayerTime + " = " + yes;
            database.execSQL(sql);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * The loop keeps the value from the last row returned, so with several rows that row decides.
     * With no rows res stays 0 and the result is false.
     */
    public static boolean isShouldRing(int prayerNumber) {

        String column = getColumnName(prayerNumber);

        String sql = "select " + column + " from TABLE_NAMAZ_SHOULD_RING";
        Cursor cursor = database.rawQuery(sql, null);

        int res = 0;
        try {
            while (cursor.moveToNext()) {
                res = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }

        return (res == 1);
    }

    /**
     * Columns carry a _vibrate suffix, unlike TABLE_NAMAZ_SHOULD_RING, and all start at 0.
     */
    private void createNamazOnlyVibrateTable(List<Boolean> shouldRing) {

        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_NAMAZ_ONLY_VIBRATE"
                    + "(Fajr_vibrate INTEGER,Sunrise_vibrate INTEGER,Dhuhr_vibrate INTEGER,Asr_vibrate INTEGER,Maghrib_vibrate INTEGER,Isha_vibrate INTEGER)");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("Fajr_vibrate", 0);
            values.put("Sunrise_vibrate", 0);
            values.put("Dhuhr_vibrate", 0);
            values.put("Asr_vibrate", 0);
            values.put("Maghrib_vibrate", 0);
            values.put("Isha_vibrate", 0);
            database.insert("TABLE_NAMAZ_ONLY_VIBRATE", null, values);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * prayerTime must be a full column name such as "Asr_vibrate". "Asr" names no column in this
     * table, and execSQL throws.
     */
    public static void setNamazOnlyVibrate(String prayerTime, int yes) {

        database.beginTransaction();

        try {
            String sql = "UPDATE TABLE_NAMAZ_ONLY_VIBRATE" + " SET " + prayerTime + " = " + yes;
            database.execSQL(sql);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Takes the column name directly rather than an index, for example "Fajr_vibrate". The last
     * row decides, and only 1 reads as true.
     */
    public static boolean isNamazOnlyVibrate(String prayerTime) {
        String sql = "select " + prayerTime + " from TABLE_NAMAZ_ONLY_VIBRATE";
        Cursor cursor = database.rawQuery(sql, null);

        int res = 0;
        try {
            while (cursor.moveToNext()) {
                res = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }

        return (res == 1);
    }

    /**
     * The parameter shadows the static field, so this and the other create methods that take a
     * handle work on the one onUpgrade receives, before the static field is set.
     */
    private void createLocationTable(SQLiteDatabase database) {

        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS LOCATION_TABLE(LATITUDE REAL, LONGITUDE REAL)");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("LATITUDE", 0);
            values.put("LONGITUDE", 0);
            database.insert("LOCATION_TABLE", null, values);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Reads only the first row. The default row holds 0,0, which is reported as no saved location,
     * so a stored position of exactly 0,0 also comes back as null.
     */
    public static Location getLocation() {

        String sql = "select LATITUDE, LONGITUDE from LOCATION_TABLE";
        Cursor cursor = database.rawQuery(sql, null);

        double latitude, longitude = 0;

        try {
            boolean res = cursor.moveToNext();
            if (!res) {
                return null;
            }
            latitude = cursor.getDouble(0);
            longitude = cursor.getDouble(1);

            if (latitude == 0 && longitude == 0) {
                return null;
            }

            Location location = new Location("");
            location.setLatitude(latitude);
            location.setLongitude(longitude);

            return location;

        } finally {
            cursor.close();
        }
    }

    public static void setLocation(double latitude, double longitude) {
        database.beginTransaction();

        try {
            // Both doubles are appended with Java's default formatting, so 21.4225 becomes
            // "21.4225" and very small values come out in E notation, such as 1.0E-5, which SQLite
            // also reads as a number.
            String sql = "UPDATE LOCATION_TABLE" + " SET LATITUDE = " + latitude + ", LONGITUDE = " + longitude;
            database.execSQL(sql);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void createTimezoneTable(SQLiteDatabase database) {

        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_TIMEZONE(TIMEZONE TEXT)");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("TIMEZONE", "");
            database.insert("TABLE_TIMEZONE", null, values);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Reads only the first row. It returns "unknown" rather than null when there is no row or the
     * value is null or empty, so callers never get null back.
     */
    public static String getTimezone() {
        String sql = "select TIMEZONE from TABLE_TIMEZONE";
        Cursor cursor = database.rawQuery(sql, null);

        try {
            boolean res = cursor.moveToNext();
            if (!res) {
                return "unknown";
            }
            String str = cursor.getString(0);
            if (str == null) {
                return "unknown";
            }
            if (str.equals("")) {
                return "unknown";
            }

            return str;
        } finally {
            cursor.close();
        }
    }

    /**
     * The value goes in as a bound argument rather than being concatenated, so any text, quotes
     * included, is stored as given.
     */
    public static void setTimezone(String timezone) {
        database.beginTransaction();

        try {
            String sql = "UPDATE TABLE_TIMEZONE" + " SET TIMEZONE = ?";
            database.execSQL(sql, new Object[]{timezone});

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    private void createCityTable(SQLiteDatabase database) {

        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS CITY_TABLE(CITY TEXT)");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("CITY", "");
            database.insert("CITY_TABLE", null, values);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Follows the same first-row rule as getTimezone but returns null for a missing, null or empty
     * city. An exception while reading the cursor is caught and also yields null.
     */
    public static String getCity() {

        String sql = "select CITY from CITY_TABLE";
        Cursor cursor = database.rawQuery(sql, null);

        try {
            boolean res = cursor.moveToNext();
            if (!res) {
                return null;
            }

            String str = cursor.getString(0);
            if (str == null) {
                return null;
            }
            if (str.equals("")) {
                return null;
            }
            return str;
        } catch (Exception e) {

        } finally {
            cursor.close();
        }
        return null;
    }

    public static void setCity(String city) {
        database.beginTransaction();

        try {
            String sql = "UPDATE CITY_TABLE" + " SET CITY = ?";
            database.execSQL(sql, new Object[]{city});

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Unlike the other create methods, failures here are caught. The transaction is then not
     * marked successful, endTransaction rolls it back, and the insert step still runs afterwards.
     */
    private void createForceAthanTable(SQLiteDatabase database) {

        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_FORCE_ATHAN(ENABLE_FORCE_ATHAN INTEGER)");
            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("ENABLE_FORCE_ATHAN", 0);
            database.insert("TABLE_FORCE_ATHAN", null, values);

            database.setTransactionSuccessful();
        } catch (Exception e) {

        } finally {
            database.endTransaction();
        }

    }

    /**
     * First row only: 1 means on, and any other value or an empty table means off.
     */
    public static boolean isForceAthan() {
        String sql = "select ENABLE_FORCE_ATHAN from TABLE_FORCE_ATHAN";
        Cursor cursor = database.rawQuery(sql, null);

        try {
            boolean res = cursor.moveToNext();
            if (!res) {
                return false;
            }
            boolean enabled = (cursor.getInt(0) == 1);

            return enabled;
        } finally {
            cursor.close();
        }
    }

    public static void setForceAthan(boolean forceAthan) {
        database.beginTransaction();

        try {
            String sql = "UPDATE TABLE_FORCE_ATHAN" + " SET ENABLE_FORCE_ATHAN = " + ((forceAthan) ? 1 : 0);

            database.execSQL(sql);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Builds the instance on the first call only. Later calls return it and ignore their context.
     */
    public static PrayerSettingsDatabase getInstance(Context context) {

        if (instance != null) {
            return instance;
        }

        instance = new PrayerSettingsDatabase(context);
        return instance;
    }

    /**
     * The widget flag reuses the column name ENABLE_FORCE_ATHAN in its own table, with default 0.
     */
    private void createWidgetTable(SQLiteDatabase database) {

        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_NOTIF_WIDGET(ENABLE_FORCE_ATHAN INTEGER)");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("ENABLE_FORCE_ATHAN", 0);
            database.insert("TABLE_NOTIF_WIDGET", null, values);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static void setWidgetForceAthan(boolean forceAthan) {
        database.beginTransaction();

        try {
            String sql = "UPDATE TABLE_NOTIF_WIDGET" + " SET ENABLE_FORCE_ATHAN = " + ((forceAthan) ? 1 : 0);

            database.execSQL(sql);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static boolean isWidgetForceAthanEnabled() {
        String sql = "select ENABLE_FORCE_ATHAN from TABLE_NOTIF_WIDGET";
        Cursor cursor = database.rawQuery(sql, null);

        try {
            boolean res = cursor.moveToNext();
            if (!res) {
                return false;
            }
            boolean enabled = (cursor.getInt(0) == 1);

            return enabled;
        } finally {
            cursor.close();
        }
    }

    /**
     * list[0] goes to name and list[1] to path in one transaction. A one-element array throws on
     * list[1] before setTransactionSuccessful, so the name update is rolled back too.
     */
    public static void setNotifNameAndPath(String[] list) {

        database.beginTransaction();
        try {

            String sql = "UPDATE TABLE_NOTIF_PATH" + " SET name = ?";

            database.execSQL(sql, new Object[]{list[0]});
            sql = "UPDATE TABLE_NOTIF_PATH" + " SET path = ?";

            database.execSQL(sql, new Object[]{list[1]});
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the last row's name, or "" when the table is empty. The default row sets only path,
     * so this returns null until setNotifNameAndPath has run.
     */
    public static String getNotifName() {
        String sql = "select name from TABLE_NOTIF_PATH";
        Cursor cursor = database.rawQuery(sql, null);

        String str = "";
        try {
            while (cursor.moveToNext()) {
                str = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }

        return str;
    }

    /**
     * Returns the last row's path, which is "/system/ringtone" from the default row until changed,
     * or "" when the table is empty.
     */
    public static String getNotifPath() {
        String sql = "select path from TABLE_NOTIF_PATH";
        Cursor cursor = database.rawQuery(sql, null);

        String str = "";
        try {
            while (cursor.moveToNext()) {
                str = cursor.getString(0);
            }
        } finally {
            cursor.close();
        }

        return str;
    }

    private void createNotifPathTable() {

        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_NOTIF_PATH(path TEXT,name TEXT)");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("path", "/system/ringtone");
            database.insert("TABLE_NOTIF_PATH", null, values);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * The default is 1, so missed-prayer notifications start enabled.
     */
    private void createMissedPrayersNotifTable(SQLiteDatabase database) {

        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_NOTIF_Missed_Prayers(ENABLE_FORCE_ATHAN INTEGER)");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("ENABLE_FORCE_ATHAN", 1);
            database.insert("TABLE_NOTIF_Missed_Prayers", null, values);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    /**
     * First row only: 1 means enabled, and anything else or no row means disabled.
     */
    public static boolean isMissedPrayersNotifEnabled() {
        String sql = "select ENABLE_FORCE_ATHAN from TABLE_NOTIF_Missed_Prayers";
        Cursor cursor = database.rawQuery(sql, null);

        try {
            boolean res = cursor.moveToNext();
            if (!res) {
                return false;
            }
            boolean enabled = (cursor.getInt(0) == 1);

            return enabled;
        } finally {
            cursor.close();
        }

    }

    public static void setMissedPrayersNotif(boolean forceAthan) {
        database.beginTransaction();

        try {
            String sql = "UPDATE TABLE_NOTIF_Missed_Prayers" + " SET ENABLE_FORCE_ATHAN = " + ((forceAthan) ? 1 : 0);

            database.execSQL(sql);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Eight counters, count1 to count8, all starting at 0.
     */
    private void createMissedPrayerCountTable(SQLiteDatabase database) {

        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_MISSED_PRAYER_COUNT"
                    + "(count1 INTEGER,count2 INTEGER,count3 INTEGER,count4 INTEGER,count5 INTEGER,"
                    + "count6 INTEGER,count7 INTEGER,count8 INTEGER)");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("count1", 0);
            values.put("count2", 0);
            values.put("count3", 0);
            values.put("count4", 0);
            values.put("count5", 0);
            values.put("count6", 0);
            values.put("count7", 0);
            values.put("count8", 0);
            // The count is taken inside the same transaction as the insert, so this table stays at
            // one row however often this method runs.
            if (DatabaseUtils.queryNumEntries(database, "TABLE_MISSED_PRAYER_COUNT") == 0) {
                database.insert("TABLE_MISSED_PRAYER_COUNT", null, values);
            }

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * countNumber is the column name, "count1" to "count8", and count is written into the SQL as
     * an integer literal.
     */
    public static void setMissedPrayerCount(String countNumber, int count) {
        database.beginTransaction();

        try {
            String sql = "UPDATE TABLE_MISSED_PRAYER_COUNT" + " SET " + countNumber + " = " + count;
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the named counter from the last row, or 0 when the table is empty.
     */
    public static int getMissedPrayerCount(String countNumber) {
        String sql = "select " + countNumber + " from TABLE_MISSED_PRAYER_COUNT";
        Cursor cursor = database.rawQuery(sql, null);

        int res = 0;
        try {
            while (cursor.moveToNext()) {
                res = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }

        return res;
    }

    /**
     * The default Fajr value is 1. getAdaanFajr returns whatever integer is stored, not a yes/no
     * flag.
     */
    private void createAdaanTable() {

        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_ADAAN(Fajr INTEGER)");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("Fajr", 1);
            database.insert("TABLE_ADAAN", null, values);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static void setAdaanFajr(int num) {
        database.beginTransaction();

        try {
            String sql = "UPDATE TABLE_ADAAN" + " SET Fajr = " + num;
            database.execSQL(sql);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public static int getAdaanFajr() {
        String sql = "select Fajr from TABLE_ADAAN";
        Cursor cursor = database.rawQuery(sql, null);

        int res = 0;
        try {
            while (cursor.moveToNext()) {
                res = cursor.getInt(0);
            }
        } finally {
            cursor.close();
        }

        return res;
    }

    /**
     * The default is 1, so the missed-prayer action buttons start enabled.
     */
    private void createMissedPrayerButtonsTable(SQLiteDatabase database) {

        database.beginTransaction();
        try {
            database.execSQL("CREATE TABLE IF NOT EXISTS TABLE_MISSED_PRAYER_NOTIFICATION_ACTION_BUTTONS(ENABLE_FORCE_ATHAN INTEGER)");
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        database.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("ENABLE_FORCE_ATHAN", 1);
            database.insert("TABLE_MISSED_PRAYER_NOTIFICATION_ACTION_BUTTONS", null, values);

            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

    }

    public static void setMissedPrayerActionButtons(boolean enable) {

        database.beginTransaction();
        try {
            String sql = "UPDATE TABLE_MISSED_PRAYER_NOTIFICATION_ACTION_BUTTONS" + " SET ENABLE_FORCE_ATHAN = " + ((enable) ? 1 : 0);
            database.execSQL(sql);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * First row only: 1 means enabled, and anything else or no row means disabled.
     */
    public static boolean isMissedPrayerActionButtonsEnabled() {
        String sql = "select ENABLE_FORCE_ATHAN from TABLE_MISSED_PRAYER_NOTIFICATION_ACTION_BUTTONS";
        Cursor cursor = database.rawQuery(sql, null);

        try {
            boolean res = cursor.moveToNext();
            if (!res) {
                return false;
            }

            return cursor.getInt(0) == 1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Each stage runs its creates and then sets its flag, so the two stages run independently of
     * each other. If a create throws, the flag call is not reached and the stage runs again on the
     * next construction. On that rerun, CREATE TABLE IF NOT EXISTS skips tables that already
     * exist, but most inserts add another default row.
     */
    public void ensureTables(Context context) {

        PreferenceStore preferenceStore = new PreferenceStore(context);

        if (!PreferenceStore.isDbInitialized()) {

            ArrayList<Boolean> shouldRing = new ArrayList<Boolean>();

            createLocationTable(database);

            createCityTable(database);

            createTimezoneTable(database);

            createForceAthanTable(database);

            createWidgetTable(database);

            createMissedPrayerButtonsTable(database);

            createMissedPrayersNotifTable(database);

            createNamazShouldRingTable(shouldRing);

            createNamazOnlyVibrateTable(shouldRing);

            createMissedPrayerCountTable(database);

            PreferenceStore.setDbInitialized();
        }

        if (!PreferenceStore.isDbInitializedAlt()) {

            createNotifPathTable();

            createAdaanTable();

            PreferenceStore.setDbInitializedAlt();
        }
    }

    /**
     * Left empty: on a fresh database the tables appear only when ensureTables runs from the
     * constructor.
     */
    @Override
    public void onCreate(SQLiteDatabase arg0) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Keys on newVersion alone, so any upgrade to 2 runs these creates. Each, except the
        // missed-prayer count table, adds another default row even when the table already exists,
        // and the namaz, path and adaan tables are not built here.
        if (newVersion == 2) {
            // These run on db, the handle passed in, because the static field is not yet assigned
            // while getWritableDatabase is upgrading.
            createLocationTable(db);

            createCityTable(db);

            createTimezoneTable(db);

            createForceAthanTable(db);

            createWidgetTable(db);

            createMissedPrayersNotifTable(db);

            createMissedPrayerCountTable(db);

            createMissedPrayerButtonsTable(db);
        }

    }
}
