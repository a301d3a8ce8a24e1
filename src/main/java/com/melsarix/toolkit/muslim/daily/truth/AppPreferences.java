/*
 * Stores and reads the app's persisted settings in one private SharedPreferences file: the
 * last-opened bookmark and surah, the last-clicked verse per surah for normal and juz reading,
 * scroll positions, translation language and flags, and the set of downloaded translation
 * databases. The file handle lives in a static field that the constructor fills once. Every static
 * accessor reads or writes through that field, so one AppPreferences must be constructed with a
 * Context before any accessor is called. Each setter builds an editor and calls commit, which
 * writes synchronously before returning.
 */
package com.melsarix.toolkit.muslim.daily.truth;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class AppPreferences {
    /**
     * Shared by all instances and static methods. It stays null until the first constructor call,
     * and later constructors keep that first file handle whatever Context they are given.
     */
    private static SharedPreferences preferences;

    public AppPreferences(Context context) {
        if (null == preferences) {
            // Mode 0 is Context.MODE_PRIVATE.
            preferences = context.getSharedPreferences("com.melsarix.toolkit.muslim.daily.truth.settings", 0);
        }
    }

    public static Integer getLastClickedBookmark() {
        return preferences.getInt("LAST_CLICKED_BOOKMARK", 0);
    }
    public static void setLastClickedBookmark(int lastClickedBookmark) {
        SharedPreferences.Editor shE = preferences.edit();
        shE.putInt("LAST_CLICKED_BOOKMARK", lastClickedBookmark);
        shE.commit();
    }
    public static Integer getLastClickedSurah() {
        return preferences.getInt("LAST_CLICKED_SURAH", 0);
    }
    public static void setLastClickedSurah(int lastClickedSurah) {
        SharedPreferences.Editor shE = preferences.edit();
        shE.putInt("LAST_CLICKED_SURAH", lastClickedSurah);
        shE.commit();
    }
    /**
     * Returns the saved verse only if it was saved for the same surah; otherwise it resets both
     * stored values to -1 and returns -1. For example, after setLastClickedVerse(7, 2), asking for
     * surah 2 gives 7, but asking for surah 3 first wipes the pair, so a later request for surah 2
     * also gives -1.
     */
    public static int getLastClickedVerse(int surahNumber) {
        int lastSurah = preferences.getInt("LAST_CLICKED_VERSE_SURAH", -1);
        if(surahNumber==lastSurah){
            return preferences.getInt("LAST_CLICKED_VERSE", -1);
        }
        setLastClickedVerse(-1, -1);
        return -1;
    }
    /**
     * Verse and surah are written in one commit, so the pair that getLastClickedVerse compares
     * always changes together.
     */
    public static void setLastClickedVerse(int lastClickedVerse, int surahNumber) {
        SharedPreferences.Editor shE = preferences.edit();
        shE.putInt("LAST_CLICKED_VERSE", lastClickedVerse);
        shE.putInt("LAST_CLICKED_VERSE_SURAH", surahNumber);
        shE.commit();
    }
    /**
     * Same match-or-reset rule as getLastClickedVerse, on its own pair of keys, so juz reading
     * keeps a separate position.
     */
    public static int getLastClickedJuzVerse( int surahNumber) {
        int lastSurah = preferences.getInt("LAST_CLICKED_JUZ_VERSE_SURAH", -1);
        if(surahNumber==lastSurah){
            return preferences.getInt("LAST_CLICKED_JUZ_VERSE", -1);
        }
        setLastClickedJuzVerse(-1, -1);
        return -1;
    }
    public static void setLastClickedJuzVerse(int lastClickedVerse, int surahNumber) {
        SharedPreferences.Editor shE = preferences.edit();
        shE.putInt("LAST_CLICKED_JUZ_VERSE", lastClickedVerse);
        shE.putInt("LAST_CLICKED_JUZ_VERSE_SURAH", surahNumber);
        shE.commit();
    }
    public static void setJuzScrollPosition(int position) {
        SharedPreferences.Editor shE = preferences.edit();
        shE.putInt("JUZ_SCROLL_POSITION", position);
        shE.commit();
    }
    public static Integer getJuzScrollPosition() {
        return preferences.getInt("JUZ_SCROLL_POSITION", 0);
    }
    public static void setSurahScrollPosition(long position) {
        SharedPreferences.Editor shE = preferences.edit();
        shE.putLong("SURAH_SCROLL_POSITION", position);
        shE.commit();
    }
    public static String getLastUrl() {
        return preferences.getString("LAST_URL", null);
    }
    public static String getTranslateLanguage() {
        // With no saved choice this falls back to the database name given here.
        return preferences.getString("TRANSLATE_LANGUAGE", "en.ahmedraza.db");
    }
    public static void setTranslateLanguage(String language) {
        SharedPreferences.Editor shE = preferences.edit();
        shE.putString("TRANSLATE_LANGUAGE", language);
        shE.commit();
    }
    public static void setTranslateLanguageIndex(int language) {
        SharedPreferences.Editor shE = preferences.edit();
        shE.putInt("TRANSLATE_LANGUAGE_INDEX", language);
        shE.commit();
    }
    public static void setTransliterationEnabled(boolean isEnabled) {
        SharedPreferences.Editor shE = preferences.edit();
        shE.putBoolean("TRANSLiteration_enabled", isEnabled);
        shE.commit();
    }
    public static boolean isTranslateEnabled() {
        return preferences.getBoolean("TRANSLATE", true);
    }
    public static boolean isTransliterationEnabled() {
        // The key spelling must match setTransliterationEnabled exactly, because preference keys
        // are case-sensitive.
        return preferences.getBoolean("TRANSLiteration_enabled", true);
    }
    public static Set<String> getDownloadedTranslations() {
        // Hands back the set from getStringSet itself; per the note in addDownloadedTranslation,
        // callers must copy it before changing it.
        return preferences.getStringSet("TRANSLATE_ALL_DOWNLOADED_DB", new HashSet<String>(0) );
    }
    public static void addDownloadedTranslation(String language){
        // Copy: the set returned by getStringSet must not be modified in place.
        Set<String> languages = new HashSet<String>(preferences.getStringSet("TRANSLATE_ALL_DOWNLOADED_DB", new HashSet<String>(0)));
        languages.add(language);
        SharedPreferences.Editor shE = preferences.edit();
        shE.putStringSet("TRANSLATE_ALL_DOWNLOADED_DB", languages);
        shE.commit();
    }
    public static void removeDownloadedTranslation(String language){
        // Same copy-then-write as addDownloadedTranslation; removing a name that is not in the set
        // still commits the unchanged set.
        Set<String> languages = new HashSet<String>(preferences.getStringSet("TRANSLATE_ALL_DOWNLOADED_DB", new HashSet<String>(0)));
        languages.remove(language);
        SharedPreferences.Editor shE = preferences.edit();
        shE.putStringSet("TRANSLATE_ALL_DOWNLOADED_DB", languages);
        shE.commit();
    }
}
