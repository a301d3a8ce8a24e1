/*
 * Keeps the Quran audio screen's settings in one private SharedPreferences file: the last surah,
 * playback position and times, repeat, shuffle, reciter index and language. The preferences handle
 * is a static field set only by the constructor, so a QuranPrefs must be built once before any
 * static getter or setter runs; otherwise the call meets a null handle. Each setter writes one key
 * and commits synchronously before returning.
 */
package quran.quran;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Stores and reads user preferences for Quran Recitation section preferences
 */
public class QuranPrefs {


    private static SharedPreferences preferences;
    public static String lastSurahNameKey = "LAST_SURAH_NAME";
    public static String lastSurahNumberKey = "LAST_SURAH_NUMBER";
    public static String lastSeekKey = "LAST_SEEK";
    public static String lastStartTimeKey = "LAST_START_TIME";
    /**
     * The LAST_END_TIME_NEW and LAST_START_TIME_NEW keys hold longs, while LAST_START_TIME holds a
     * string; because the keys differ, the two start times never overwrite each other.
     */
    public static String lastEndTimeKey = "LAST_END_TIME_NEW";
    public static String lastStartTimeNewKey = "LAST_START_TIME_NEW";
    public static String repeatKey = "ON_REPEAT";
    public static String shuffleKey = "ON_SHUFFLE";

    public static String languageKey = "LANGUAGE";

    public QuranPrefs(Context context){
        if(preferences == null) {
            preferences = context.getSharedPreferences("com.example.quran", Context.MODE_PRIVATE);
        }
    }

    public static int getLastSeek(){
        return preferences.getInt(lastSeekKey, 0);
    }

    public static void setLastSeek(int lastSeek){
    	SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(lastSeekKey, lastSeek);
        editor.commit();
    }

    /**
     * The value is stored as a long and returned already formatted by
     * QuranAudioUtils.formatDuration; an unset value formats 0.
     */
    public static String getLastEndTime(){
        return QuranAudioUtils.formatDuration(preferences.getLong(lastEndTimeKey, 0));
    }

    public static void setLastEndTime(long lastDuration) {
    	SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(lastEndTimeKey, lastDuration);
        editor.commit();
    }

    public static String getLastSurahName(){
        return preferences.getString(lastSurahNameKey,"");
    }

    public static void setLastSurahName(String lastSurahName){
    	SharedPreferences.Editor editor = preferences.edit();
        editor.putString(lastSurahNameKey, lastSurahName);
        editor.commit();
    }

    /**
     * getReciterFolder turns this index into a folder through ReciterNames, so the default 0 gives
     * "afs".
     */
    public static int getReciterIndex(){
        return preferences.getInt("RECITER_INDEX", 0);
    }

    public static String getReciterFolder(){
        return ReciterNames.getReciterFolder(getReciterIndex());
    }

    public static void setReciterIndex(int index){
    	SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("RECITER_INDEX", index);
        editor.commit();
    }

    public static void setRepeat(boolean repeat){
    	SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(repeatKey, repeat);
        editor.commit();
    }

    public static void setShuffle(boolean shuffle){
    	SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(shuffleKey, shuffle);
        editor.commit();
    }

    /**
     * Returns true if repeat has been turned on the Quran Audio screen
     */
    public static boolean isRepeat(){
        return preferences.getBoolean(repeatKey, false);
    }

    public static boolean isShuffle(){
        return preferences.getBoolean(shuffleKey, false);
    }


    /**
     * Index 0 follows the system locale, 1 to 5 pick fixed codes, and any other stored value falls
     * back to Locale.getDefault(). For example, index 3 returns "ru", and index 0 on a system set
     * to Arabic returns "ar", which also makes isArabic true.
     */
    public static String getLanguageCode(){
        int languageIndex = getLanguageIndex();
        Locale locale;
        switch (languageIndex){
            case 0:
                // use default system locale
                locale =  Resources.getSystem().getConfiguration().locale;
                break;
            case 1:
                return "ar";
            case 2:
                return "en";
            case 3:
                return "ru";
            case 4:
                return "es";
            case 5:
                return "hi";
            default:
                locale = Locale.getDefault();
        }
        return locale.getLanguage();
    }
    
    /**
     * Built from the language code alone, so the Locale carries no country.
     */
    public static Locale getLocale() {
        return new Locale(getLanguageCode());
    }


    public static int getLanguageIndex(){
        return preferences.getInt(languageKey, 0);
    }

    /**
     * Stored as a string; "1" is returned when nothing has been saved.
     */
    public static String getLastSurahNumber() {
        return preferences.getString(lastSurahNumberKey,"1");
    }

    public static void setLastSurahNumber(String lastSurahNumber){
    	SharedPreferences.Editor editor = preferences.edit();
        editor.putString(lastSurahNumberKey, lastSurahNumber);
        editor.commit();
    }

    public static boolean isArabic(){
        return QuranPrefs.getLanguageCode().equals("ar");
    }

    public static String getLastStartTimeNew() {
        return QuranAudioUtils.formatDuration(preferences.getLong(lastStartTimeNewKey, 0));
    }

    public static void setLastStartTimeNew(long value) {
    	SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(lastStartTimeNewKey, value);
        editor.commit();
    }

    public static void setLastStartTime(String value) {
    	SharedPreferences.Editor editor = preferences.edit();
        editor.putString(lastStartTimeKey, value);
        editor.commit();
    }
}
