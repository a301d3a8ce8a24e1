/*
 * Keeps the app's settings in one private SharedPreferences file and exposes them as static
 * getters and setters: prayer calculation method and madhab, per-prayer minute pairs, Hijri
 * offset, notification and vibration switches, reading positions, and a verse and dua index that
 * stays fixed for each day. Constructing a PreferenceStore once with a Context fills the shared
 * static handle, and every static method reads it, so any call made before the first construction
 * throws NullPointerException. Location, city and timezone are not kept in this file but passed
 * through to PrayerSettingsDatabase. Every setter writes with commit(), which blocks the calling
 * thread until the value is on disk.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.melsarix.toolkit.muslim.daily.truth.R;

import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import com.batoulapps.adhan.CalculationMethod;
import com.batoulapps.adhan.Madhab;

public class PreferenceStore {
    /**
     * Shared by all instances and set only by the first constructor call, so a Context passed to
     * any later constructor is ignored.
     */
    private static SharedPreferences preferences;
    public static String VIBRATION_STATUS_KEY = "VIBRATION_STATUS";
    public static String ALLOW_NOTIFICATION_KEY = "ALLOW_NOTIFICATION";
    public static String DB_INITIALIZED_KEY = "IS_DB_INITIALIZED";
    public static String DB_INITIALIZED_ALT_KEY = "IS_DB_INITIALIZED_1";
    public static String KAZA_KEY = "KAZA_dddddd";

    /**
     * The object holds no state of its own; it exists only to open the preferences file the first
     * time one is created.
     */
    public PreferenceStore(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("com.melsarix.toolkit.muslim.daily.truth.settings", Context.MODE_PRIVATE);
        }
    }

    /**
     * Stored indexes 0 to 9 map in the same order as getCalculationMethodName, so reordering one
     * switch without the other makes the shown name disagree with the method used; a missing key
     * or any other index gives MUSLIM_WORLD_LEAGUE.
     */
    public static CalculationMethod getCalculationMethod() {
        switch (preferences.getInt("calculation_method", 0)) {
            case 0: { return CalculationMethod.MUSLIM_WORLD_LEAGUE; }
            case 1: { return CalculationMethod.EGYPTIAN; }
            case 2: { return CalculationMethod.KARACHI; }
            case 3: { return CalculationMethod.UMM_AL_QURA; }
            case 4: { return CalculationMethod.DUBAI; }
            case 5: { return CalculationMethod.MOON_SIGHTING_COMMITTEE; }
            case 6: { return CalculationMethod.NORTH_AMERICA; }
            case 7: { return CalculationMethod.KUWAIT; }
            case 8: { return CalculationMethod.QATAR; }
            case 9: { return CalculationMethod.OTHER; }
            default: { return CalculationMethod.MUSLIM_WORLD_LEAGUE; }
        }
    }


    /**
     * Returns null both when nothing was ever saved and when the last saved response contained
     * ZERO_RESULTS.
     */
    public static String getSavedMosques() {
        return preferences.getString("saved_mosques", null);
    }

    public static boolean isShowAll() {
        return preferences.getBoolean("SHOW_ALL", true);
    }

    /**
     * Each prayer keeps two ints written together by its pair setter: the _INT key defaults to 0
     * and the plain key defaults to 50.
     */
    public static int getSunriseAdjustmentInt() {
        return preferences.getInt("SUNRISE_ADJUSTMENT_INT", 0);
    }

    public static int getSunriseAdjustment() {
        return preferences.getInt("SUNRISE_ADJUSTMENT", 50);
    }



    /**
     * The string "unknown" from the database falls back to the device zone; any other ID goes to
     * TimeZone.getTimeZone, which returns GMT for an ID it does not recognise.
     */
    public static TimeZone getTimeZone() {
        String timeZone = PrayerSettingsDatabase.getTimezone();
        if (timeZone.equals("unknown")) return TimeZone.getDefault();
        return TimeZone.getTimeZone(timeZone);
    }

    public static int getTranslation() {
        return preferences.getInt("sTRANSLATION", 0);
    }

    // Stored as "<index>VERSE_OF_DAY<day><month><year>"; a new index is drawn once the day changes.
    public static int getVerseOfDayIndex() {
        String verse = preferences.getString("VERSE_OF_DAY", null);
        if (verse != null) {
            // Splitting on the marker leaves the index before it and the date string after it.
            String[] split = verse.split("VERSE_OF_DAY");
            String position = split[0];
            String date = split[1];
            Calendar calendar = Calendar.getInstance();
            // The date string joins day, zero-based month and year with no separators, so day 5 of
            // month index 2 gives "52" followed by the year.
            String dateString = String.valueOf(calendar.get(Calendar.DATE)) + String.valueOf(calendar.get(Calendar.MONTH)) + String.valueOf(calendar.get(Calendar.YEAR));
            if (date.equals(dateString)) {

                // On the same day the stored index is returned unchanged, so every call that day
                // agrees.
                return Integer.parseInt(position);
            } else {

                // The new index is saved before it is returned, so later calls on the same day
                // read it back instead of drawing again.
                int index = randomVerseIndex();
                saveVerseOfDay(index);
                return index;
            }
        } else {

            int index = randomVerseIndex();
            saveVerseOfDay(index);
            return index;
        }
    }

    public static String getVibrationPattern() {
        return preferences.getString("VIBRATION_PATTERN", "Medium");
    }

    /**
     * "Short", "Medium" and "Long" map to 0, 1 and 2; an unrecognised string gives 0, while a
     * missing key gives 1 through the "Medium" default.
     */
    public static int getVibrationPatternIndex() {
        String s = preferences.getString("VIBRATION_PATTERN", "Medium");
        switch (s) {
            case "Short":
                return 0;
            case "Medium":
                return 1;
            case "Long":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * The two initialisation flags are independent, and their setters below only ever write true.
     */
    public static boolean isDbInitialized() {
        return preferences.getBoolean(DB_INITIALIZED_KEY, false);
    }

    public static boolean isDbInitializedAlt() {
        return preferences.getBoolean(DB_INITIALIZED_ALT_KEY, false);
    }

    public static boolean isVibrationEnabled() {
        return preferences.getBoolean(VIBRATION_STATUS_KEY, true);
    }

    public static void setDbInitialized() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(DB_INITIALIZED_KEY, true);
        editor.commit();
    }

    public static void setDbInitializedAlt() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(DB_INITIALIZED_ALT_KEY, true);
        editor.commit();
    }

    /**
     * Copies the current Fajr adhan value from the database into this file, where getAdanStatus
     * reads it back.
     */
    public static void saveAdanStatus() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ADAN_STATUS_LASt", PrayerSettingsDatabase.getAdaanFajr());
        editor.commit();
    }


    public static boolean isAllowNotification() {
        return preferences.getBoolean(ALLOW_NOTIFICATION_KEY, true);
    }

    /**
     * nextInt(6234) yields 0 to 6233, so adding 2 gives a range of 2 to 6235 inclusive.
     */
    private static int randomVerseIndex() {
        Random random = new Random();
        return random.nextInt(6234) + 2;
    }

    /**
     * Uses the same stored index as getJurisdiction: 0 and any unknown value give the Shafi
     * string, and 1 gives Hanafi.
     */
    public static String getJurisdictionName(Context context) {
        switch (preferences.getInt("jurisdiction_method", 0)) {
            case 0: return context.getString(R.string.shafi);
            case 1: return context.getString(R.string.hanafi);
            default:
                return context.getString(R.string.shafi);
        }
    }

    public static String getLocationName(){
        return PrayerSettingsDatabase.getCity();
    }

    /**
     * Writes the format that getDuaOfDayIndex splits, with the date built the same way so that a
     * comparison on the same day matches.
     */
    private static void saveDuaOfDay(int index) {
        Calendar calendar = Calendar.getInstance();
        String dateString = String.valueOf(calendar.get(Calendar.DATE)) + String.valueOf(calendar.get(Calendar.MONTH)) + String.valueOf(calendar.get(Calendar.YEAR));
        String duaOfDay = String.valueOf(index) + "DUA_OF_DAY" + dateString;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("DUA_OF_DAY", duaOfDay);
        editor.commit();
    }

    /**
     * Both values go into one editor and one commit, so the pair is written together.
     */
    public static void setAsrAdjustment(int calValue, int dialValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ASR_ADJUSTMENT", calValue);
        editor.putInt("ASR_ADJUSTMENT_INT", dialValue);
        editor.commit();
    }

    /**
     * The parameter is a boxed Boolean; a null unboxes in putBoolean and throws
     * NullPointerException.
     */
    public static void setKaza(Boolean val){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KAZA_KEY, val);
        editor.commit();
    }


    public static void saveMosques(String mosques) {
        // A response containing ZERO_RESULTS anywhere is replaced by null, and putString with null
        // removes the key, so getSavedMosques then returns null.
        if (mosques != null && mosques.contains("ZERO_RESULTS"))
            mosques = null;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("saved_mosques", mosques);
        editor.commit();
    }

    public static void saveLocation(Location location) {
        // Only latitude and longitude reach the database; every other field of the Location is
        // dropped.
        PrayerSettingsDatabase.setLocation(location.getLatitude(), location.getLongitude());
    }

    public static void setShowAll(boolean status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("SHOW_ALL", status);
        editor.commit();
    }

    private static int randomDuaIndex() {
        Random random = new Random();
        // (266 - 1) + 1 is 266, so nextInt yields 0 to 265 and the index runs from 1 to 266.
        return random.nextInt((266 - 1) + 1) + 1;
    }

    /**
     * Gives the display name for the index that getCalculationMethod turns into a method; both
     * switches must stay in the same order.
     */
    public static String getCalculationMethodName(Context context){
        switch (preferences.getInt("calculation_method", 0)) {
            case 0: { return context.getString(R.string.method1);}
            case 1: { return context.getString(R.string.method2);}
            case 2: { return context.getString(R.string.method3);}
            case 3: { return context.getString(R.string.method4);}
            case 4: { return context.getString(R.string.method5);}
            case 5: { return context.getString(R.string.method6);}
            case 6: { return context.getString(R.string.method7);}
            case 7: { return context.getString(R.string.method8);}
            case 8: { return context.getString(R.string.method9);}
            case 9: { return context.getString(R.string.method10);}
            default: { return context.getString(R.string.method1);}
        }
    }

    /**
     * The date is built exactly as in getVerseOfDayIndex, so the check there matches for the rest
     * of the day.
     */
    private static void saveVerseOfDay(int index) {
        Calendar calendar = Calendar.getInstance();
        String dateString = String.valueOf(calendar.get(Calendar.DATE)) + String.valueOf(calendar.get(Calendar.MONTH)) + String.valueOf(calendar.get(Calendar.YEAR));
        String verseOfDay = String.valueOf(index) + "VERSE_OF_DAY" + dateString;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("VERSE_OF_DAY", verseOfDay);
        editor.commit();
    }

    public static void setDuhrAdjustment(int calValue, int dialValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("DUHR_ADJUSTMENT", calValue);
        editor.putInt("DUHR_ADJUSTMENT_INT", dialValue);
        editor.commit();
    }

    public static void setLocationCity(String name) {
        PrayerSettingsDatabase.setCity(name);
    }


    public static void setAllowNotification(boolean status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(ALLOW_NOTIFICATION_KEY, status);
        editor.commit();
    }

    public static int getAsrAdjustmentInt() {
        return preferences.getInt("ASR_ADJUSTMENT_INT", 0);
    }

    /**
     * Readers recognise only "-2", "-1", "0", "+1" and "+2"; a value written without its sign,
     * such as "1", reads back as the zero entry.
     */
    public static void setHijriAdjustment(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("hijri_adjustment", value);
        editor.commit();
    }

    public static void setVibrationStatus(boolean status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(VIBRATION_STATUS_KEY, status);
        editor.commit();
    }

    /**
     * No range check is made: an index outside 0 to 9 is stored as given, reads back as the
     * default method and name, and getCalculationMethodId still returns the raw number.
     */
    public static void setCalculationMethod(int index) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("calculation_method", index);
        editor.commit();
    }



    /**
     * Returns the raw stored index with no range mapping.
     */
    public static int getCalculationMethodId() {
        return preferences.getInt("calculation_method", 0);
    }

    public static void setFajrAdjustment(int calValue, int dialValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("FAJR_ADJUSTMENT", calValue);
        editor.putInt("FAJR_ADJUSTMENT_INT", dialValue);
        editor.commit();
    }

    /**
     * Defaults to 50 when no Asr pair has been saved, while getAsrAdjustmentInt defaults to 0.
     */
    public static int getAsrAdjustment() {
        return preferences.getInt("ASR_ADJUSTMENT", 50);
    }

    /**
     * Read back by getFontSize, which defaults to 40.
     */
    public static void setFontSize(int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("FONT_SIZE_DISCREEEEE", value);
        editor.commit();
    }



    public static void setIshaAdjustment(int calValue, int dialValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("ISHA_ADJUSTMENT", calValue);
        editor.putInt("ISHA_ADJUSTMENT_INT", dialValue);
        editor.commit();
    }

    public static void setLastAuthorName(String name) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LAST_AUTHOR_NAME", name);
        editor.commit();
    }

    public static void setHadithPosition(int position) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("HADITH_POSSSS", position);
        editor.commit();
    }

    public static void setMaghribAdjustment(int calValue, int dialValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("MAGHRIB_ADJUSTMENT", calValue);
        editor.putInt("MAGHRIB_ADJUSTMENT_INT", dialValue);
        editor.commit();
    }

    public static void setLocationRegion(String region) {
        // The region string is stored as the timezone ID that getTimeZone later passes to
        // TimeZone.getTimeZone.
        PrayerSettingsDatabase.setTimezone(region);
    }

    // Stored as "<index>DUA_OF_DAY<day><month><year>"; a new index is drawn once the day changes.
    public static int getDuaOfDayIndex() {

        String dua = preferences.getString("DUA_OF_DAY", null);
        if (dua != null) {
            // Same layout as the verse entry but with its own marker, so the two daily picks
            // change independently.
            String[] split = dua.split("DUA_OF_DAY");
            String position = split[0];
            String date = split[1];
            Calendar calendar = Calendar.getInstance();
            String dateString = String.valueOf(calendar.get(Calendar.DATE)) + String.valueOf(calendar.get(Calendar.MONTH)) + String.valueOf(calendar.get(Calendar.YEAR));

            // The date string is built as in saveDuaOfDay, so a dua saved earlier the same day
            // matches and is kept.
            if (date.equals(dateString)) {

                return Integer.parseInt(position);
            } else {

                // Drawn and saved before returning, so the rest of the day reuses this index.
                int index = randomDuaIndex();
                saveDuaOfDay(index);
                return index;
            }
        } else {

            int index = randomDuaIndex();
            saveDuaOfDay(index);
            return index;
        }
    }

    public static void setVibrationPattern(String pattern) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("VIBRATION_PATTERN", pattern);
        editor.commit();
    }



    public static void setJurisdictionMethod(int index) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("jurisdiction_method", index);
        editor.commit();
    }

    /**
     * Sunrise uses the same pair layout as the prayer setters, read back by getSunriseAdjustment
     * and getSunriseAdjustmentInt.
     */
    public static void setSunriseAdjustmentPair(int calValue, int dialValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("SUNRISE_ADJUSTMENT", calValue);
        editor.putInt("SUNRISE_ADJUSTMENT_INT", dialValue);
        editor.commit();
    }

    public static int getDuhrAdjustmentInt() {
        return preferences.getInt("DUHR_ADJUSTMENT_INT", 0);
    }

    public static void setLastHadisPos(int pos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("LAST_HADIS_POS", pos);
        editor.commit();
    }

    public static int getDuhrAdjustment() {
        return preferences.getInt("DUHR_ADJUSTMENT", 50);
    }

    public static void setLastHadisState(int pos) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("LAST_HADIS_STATE", pos);
        editor.commit();
    }

    public static int getFajrAdjustmentInt() {
        return preferences.getInt("FAJR_ADJUSTMENT_INT", 0);
    }

    public static int getFajrAdjustment() {
        return preferences.getInt("FAJR_ADJUSTMENT", 50);
    }

    public static int getFontSize() {
        return preferences.getInt("FONT_SIZE_DISCREEEEE", 40);
    }

    public static int getHadithPosition() {
        return preferences.getInt("HADITH_POSSSS", 0);
    }

    /**
     * Gives the position in a five-step scale from -2 to +2: "+1" gives 3 here and 1 from
     * getHijriAdjustmentValue, and any unknown string gives 2, the zero position.
     */
    public static int getHijriAdjustmentIndex() {
        switch (preferences.getString("hijri_adjustment", "0")) {
            case "-2":
                return 0;
            case "-1":
                return 1;
            case "0":
                return 2;
            case "+1":
                return 3;
            case "+2":
                return 4;
            default:
                return 2;
        }
    }

    public static String getHijriAdjustment() {
        return preferences.getString("hijri_adjustment", "0");
    }

    /**
     * Converts the stored signed string into a day offset; an unrecognised string counts as 0.
     */
    public static int getHijriAdjustmentValue() {
        switch (preferences.getString("hijri_adjustment", "0")) {
            case "-2":
                return -2;
            case "-1":
                return -1;
            case "0":
                return 0;
            case "+1":
                return 1;
            case "+2":
                return 2;
            default:
                return 0;
        }
    }

    public static int getIshaAdjustmentInt() {
        return preferences.getInt("ISHA_ADJUSTMENT_INT", 0);
    }

    public static int getIshaAdjustment() {
        return preferences.getInt("ISHA_ADJUSTMENT", 50);
    }

    /**
     * 0 and any unknown index give SHAFI and 1 gives HANAFI, matching getJurisdictionName.
     */
    public static Madhab getJurisdiction() {
        switch (preferences.getInt("jurisdiction_method", 0)) {
            case 0: return Madhab.SHAFI;
            case 1: return Madhab.HANAFI;
            default:
                return Madhab.SHAFI;
        }
    }

    public static int getJurisdictionMethod() {
        return preferences.getInt("jurisdiction_method", 0);
    }

    public static String getLastAuthorName() {
        return preferences.getString("LAST_AUTHOR_NAME", "Sahih al-Bukhari");
    }

    /**
     * Returns -2 until setLastHadisPos has stored a value.
     */
    public static int getLastHadisPos() {
        return preferences.getInt("LAST_HADIS_POS", -2);
    }

    /**
     * Returns -2 until setLastHadisState has stored a value.
     */
    public static int getLastHadisState() {
        return preferences.getInt("LAST_HADIS_STATE", -2);
    }

    /**
     * Returns 1 until saveAdanStatus has copied the database value here.
     */
    public static int getAdanStatus() {
        return preferences.getInt("ADAN_STATUS_LASt", 1);
    }

    /**
     * Read from the database, where saveLocation wrote only latitude and longitude.
     */
    public static Location getLocation() {
        return PrayerSettingsDatabase.getLocation();
    }

    public static int getMaghribAdjustmentInt() {
        return preferences.getInt("MAGHRIB_ADJUSTMENT_INT", 0);
    }

    /**
     * Defaults to 50, while getMaghribAdjustmentInt defaults to 0, as in the other pairs.
     */
    public static int getMaghribAdjustment() {
        return preferences.getInt("MAGHRIB_ADJUSTMENT", 50);
    }
}
