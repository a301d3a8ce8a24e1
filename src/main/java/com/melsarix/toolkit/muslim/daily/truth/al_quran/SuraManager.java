/*
 * Builds and caches two parallel lists of 114 chapter entries for the whole process. One is parsed
 * from a JSON string assembled from localized string resources with a name, a makki or madani type
 * and a verse count. The other is parsed from a fixed embedded JSON literal that carries only an
 * id and a name per entry. Construction calls loadSurahs, which reads the device language, clears
 * the static caches when it differs from the language of the last build, rebuilds the localized
 * JSON if needed and parses whichever list is missing. Because all of this state is static, every
 * instance reads the same lists, and the lookup and merge methods rely on loadSurahs having filled
 * them.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahWord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An instance holds only a Context; the data it reads is static, so creating one mainly refreshes
 * the shared lists for the current language before they are read by index.
 */
public class SuraManager {
    /**
     * Source of the string resources spliced into the JSON and of the configuration locale; it is
     * fixed for the lifetime of the instance.
     */
    public final Context context;
    /**
     * Language code the cached JSON was built for, for example "en". It is null until the first
     * build, and loadSurahs compares it against the current language to decide whether the caches
     * are stale.
     */
    static String cachedLanguage;
    /**
     * Localized JSON text holding 114 entries; a null value means the next buildSurahJson call
     * assembles it again from the string resources.
     */
    public static String surahJson;
    /**
     * Entries parsed from the embedded literal, written in id order 1 to 114, so index i lines up
     * with index i of surahDetails.
     */
    public static List<SurahItem> surahNames;
    /**
     * Entries parsed from surahJson, in the same order as surahNames; the 1-based lookup methods
     * subtract one from their position to index into this list.
     */
    public static List<SurahItem> surahDetails;

    /**
     * Loading runs on the caller's thread before the constructor returns, so an empty or stale
     * cache means resource reads and two JSON parses happen here.
     */
    public SuraManager(Context context) {
        this.context = context;
        loadSurahs();
    }
    /**
     * Returns the cached localized JSON, assembling it only when surahJson is null. When it does
     * assemble the JSON, it also records the current language in cachedLanguage so a later
     * loadSurahs can tell whether the cache still matches the device.
     */
    private String buildSurahJson(String language) {

        // The juz list is loaded through JuzLoader on every call, before and regardless of the
        // cache check, so each construction of SuraManager triggers it even when the JSON is
        // already cached.
        new JuzLoader(context).loadJuzList();
        // This null check is the only cache test; a non-null string is returned as is, even if the
        // resources would now resolve differently, unless loadSurahs cleared it first.
        if (surahJson == null) {

            // The language is read again from the configuration at build time, pairing the cached
            // JSON with the language its string resources actually came from.
            Locale locale = resolveLocale(context);
            // cachedLanguage is written only here, so it changes only when the JSON is rebuilt and
            // never on a call that finds the cache already filled.
            cachedLanguage = locale.getLanguage();

            // Every value is written as a JSON string; the first entry, for example, is id "1",
            // the resource name, the makki type string and verse "7". Resource strings are spliced
            // in without escaping, so every translated name and type must be valid inside a JSON
            // string literal, with no bare double quote or backslash. The array runs from id 1 to
            // 114, and that order becomes the order of surahDetails.
            surahJson = "{\"Suras_Name\": [" +
                    "{\"id\": \"1\",\"name\": \"" + context.getString(R.string.al_fatihah) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"7\"}," +
                    "{\"id\": \"2\",\"name\": \"" + context.getString(R.string.al_baqarah) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"286\"}," +
                    "{\"id\": \"3\",\"name\":  \"" + context.getString(R.string.al_imran) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"200\"}," +
                    "{\"id\": \"4\",\"name\": \"" + context.getString(R.string.an_nisa) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"176\"}," +
                    "{\"id\": \"5\",\"name\": \"" + context.getString(R.string.al_maidah) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"120\"}," +
                    "{\"id\": \"6\",\"name\": \"" + context.getString(R.string.al_anam) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"165\"}," +
                    "{\"id\": \"7\",\"name\": \"" + context.getString(R.string.al_araf) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"206\"}," +
                    "{\"id\": \"8\",\"name\": \"" + context.getString(R.string.al_anfal) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"75\"}," +
                    "{\"id\": \"9\",\"name\": \"" + context.getString(R.string.at_taubah) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"129\"}," +
                    "{\"id\": \"10\",\"name\": \"" + context.getString(R.string.yunus) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"109\"}," +
                    "{\"id\": \"11\",\"name\": \"" + context.getString(R.string.hood) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"123\"}," +
                    "{\"id\": \"12\",\"name\": \"" + context.getString(R.string.yusuf) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"111\"}," +
                    "{\"id\": \"13\",\"name\": \"" + context.getString(R.string.ar_rad) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"43\"}," +
                    "{\"id\": \"14\",\"name\": \"" + context.getString(R.string.ibrahim) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"52\"}," +
                    "{\"id\": \"15\",\"name\": \"" + context.getString(R.string.al_hijr) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"99\"}," +
                    "{\"id\": \"16\",\"name\": \"" + context.getString(R.string.an_nahl) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"128\"}," +
                    "{\"id\": \"17\",\"name\": \"" + context.getString(R.string.al_isra) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"111\"}," +
                    "{\"id\": \"18\",\"name\": \"" + context.getString(R.string.al_kahf) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"110\"}," +
                    "{\"id\": \"19\",\"name\": \"" + context.getString(R.string.maryam) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"98\"}," +
                    "{\"id\": \"20\",\"name\": \"" + context.getString(R.string.ta_ha) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"135\"}," +
                    "{\"id\": \"21\",\"name\": \"" + context.getString(R.string.al_anbiya) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"112\"}," +
                    "{\"id\": \"22\",\"name\": \"" + context.getString(R.string.al_hajj) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"78\"}," +
                    "{\"id\": \"23\",\"name\": \"" + context.getString(R.string.al_muminun) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"118\"}," +
                    "{\"id\": \"24\",\"name\": \"" + context.getString(R.string.an_nur) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"64\"}," +
                    "{\"id\": \"25\",\"name\": \"" + context.getString(R.string.al_furqan) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"77\"}," +
                    "{\"id\": \"26\",\"name\": \"" + context.getString(R.string.ash_shuara) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"227\"}," +
                    "{\"id\": \"27\",\"name\": \"" + context.getString(R.string.an_naml) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"93\"}," +
                    "{\"id\": \"28\",\"name\": \"" + context.getString(R.string.al_qasas) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"88\"}," +
                    "{\"id\": \"29\",\"name\": \"" + context.getString(R.string.al_ankabut) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"69\"}," +
                    "{\"id\": \"30\",\"name\": \"" + context.getString(R.string.ar_room) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"60\"}," +
                    "{\"id\": \"31\",\"name\": \"" + context.getString(R.string.luqman) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"34\"}," +
                    "{\"id\": \"32\",\"name\": \"" + context.getString(R.string.as_sajdah) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"30\"}," +
                    "{\"id\": \"33\",\"name\": \"" + context.getString(R.string.al_ahzab) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"73\"}," +
                    "{\"id\": \"34\",\"name\": \"" + context.getString(R.string.saba) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"54\"}," +
                    "{\"id\": \"35\",\"name\": \"" + context.getString(R.string.fatir) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"45\"}," +
                    "{\"id\": \"36\",\"name\": \"" + context.getString(R.string.ya_sin) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"83\"}," +
                    "{\"id\": \"37\",\"name\": \"" + context.getString(R.string.as_saffat) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"182\"}," +
                    "{\"id\": \"38\",\"name\": \"" + context.getString(R.string.sad) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"88\"}," +
                    "{\"id\": \"39\",\"name\": \"" + context.getString(R.string.az_zumar) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"75\"}," +
                    "{\"id\": \"40\",\"name\": \"" + context.getString(R.string.ghafir) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"85\"}," +
                    "{\"id\": \"41\",\"name\": \"" + context.getString(R.string.fussilat) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"54\"}," +
                    "{\"id\": \"42\",\"name\": \"" + context.getString(R.string.ash_shura) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"53\"}," +
                    "{\"id\": \"43\",\"name\": \"" + context.getString(R.string.az_zukhruf) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"89\"}," +
                    "{\"id\": \"44\",\"name\": \"" + context.getString(R.string.ad_dukhan) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"59\"}," +
                    "{\"id\": \"45\",\"name\": \"" + context.getString(R.string.al_jathiya) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"37\"}," +
                    "{\"id\": \"46\",\"name\": \"" + context.getString(R.string.al_ahqaf) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"35\"}," +
                    "{\"id\": \"47\",\"name\": \"" + context.getString(R.string.muhammad) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"38\"}," +
                    "{\"id\": \"48\",\"name\": \"" + context.getString(R.string.al_fath) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"29\"}," +
                    "{\"id\": \"49\",\"name\": \"" + context.getString(R.string.al_hujurat) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"18\"}," +
                    "{\"id\": \"50\",\"name\": \"" + context.getString(R.string.qaf) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"45\"}," +
                    "{\"id\": \"51\",\"name\": \"" + context.getString(R.string.az_zariyat) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"60\"}," +
                    "{\"id\": \"52\",\"name\": \"" + context.getString(R.string.at_tur) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"49\"}," +
                    "{\"id\": \"53\",\"name\": \"" + context.getString(R.string.an_najm) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"62\"}," +
                    "{\"id\": \"54\",\"name\": \"" + context.getString(R.string.al_qamar) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"55\"}," +
                    "{\"id\": \"55\",\"name\": \"" + context.getString(R.string.ar_rahman) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"78\"}," +
                    "{\"id\": \"56\",\"name\": \"" + context.getString(R.string.al_waqiah) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"96\"}," +
                    "{\"id\": \"57\",\"name\": \"" + context.getString(R.string.al_hadid) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"29\"}," +
                    "{\"id\": \"58\",\"name\": \"" + context.getString(R.string.al_mujadilah) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"22\"}," +
                    "{\"id\": \"59\",\"name\": \"" + context.getString(R.string.al_hashr) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"24\"}," +
                    "{\"id\": \"60\",\"name\": \"" + context.getString(R.string.al_mumtahinah) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"13\"}," +
                    "{\"id\": \"61\",\"name\": \"" + context.getString(R.string.as_saff) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"14\"}," +
                    "{\"id\": \"62\",\"name\": \"" + context.getString(R.string.al_jumuah) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"11\"}," +
                    "{\"id\": \"63\",\"name\": \"" + context.getString(R.string.al_munafiqun) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"11\"}," +
                    "{\"id\": \"64\",\"name\": \"" + context.getString(R.string.at_taghabun) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"18\"}," +
                    "{\"id\": \"65\",\"name\": \"" + context.getString(R.string.at_talaq) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"12\"}," +
                    "{\"id\": \"66\",\"name\": \"" + context.getString(R.string.at_tahrim) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"12\"}," +
                    "{\"id\": \"67\",\"name\": \"" + context.getString(R.string.al_mulk) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"30\"}," +
                    "{\"id\": \"68\",\"name\": \"" + context.getString(R.string.al_qalam) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"52\"}," +
                    "{\"id\": \"69\",\"name\": \"" + context.getString(R.string.al_haqqah) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"52\"}," +
                    "{\"id\": \"70\",\"name\": \"" + context.getString(R.string.al_maarij) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"44\"}," +
                    "{\"id\": \"71\",\"name\": \"" + context.getString(R.string.nooh) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"28\"}," +
                    "{\"id\": \"72\",\"name\": \"" + context.getString(R.string.al_jinn) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"28\"}," +
                    "{\"id\": \"73\",\"name\": \"" + context.getString(R.string.al_muzzammil) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"20\"}," +
                    "{\"id\": \"74\",\"name\": \"" + context.getString(R.string.al_muddaththir) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"56\"}," +
                    "{\"id\": \"75\",\"name\": \"" + context.getString(R.string.al_qiyamah) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"40\"}," +
                    "{\"id\": \"76\",\"name\": \"" + context.getString(R.string.al_insan) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"31\"}," +
                    "{\"id\": \"77\",\"name\": \"" + context.getString(R.string.al_mursalat) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"50\"}," +
                    "{\"id\": \"78\",\"name\": \"" + context.getString(R.string.an_naba) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"40\"}," +
                    "{\"id\": \"79\",\"name\": \"" + context.getString(R.string.an_naziat) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"46\"}," +
                    "{\"id\": \"80\",\"name\": \"" + context.getString(R.string.abasa) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"42\"}," +
                    "{\"id\": \"81\",\"name\": \"" + context.getString(R.string.at_takwir) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"29\"}," +
                    "{\"id\": \"82\",\"name\": \"" + context.getString(R.string.al_infitar) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"19\"}," +
                    "{\"id\": \"83\",\"name\": \"" + context.getString(R.string.al_mutaffifin) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"36\"}," +
                    "{\"id\": \"84\",\"name\": \"" + context.getString(R.string.al_inshiqaq) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"25\"}," +
                    "{\"id\": \"85\",\"name\": \"" + context.getString(R.string.al_buruj) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"22\"}," +
                    "{\"id\": \"86\",\"name\": \"" + context.getString(R.string.at_tariq) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"17\"}," +
                    "{\"id\": \"87\",\"name\": \"" + context.getString(R.string.al_ala) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"19\"}," +
                    "{\"id\": \"88\",\"name\": \"" + context.getString(R.string.al_ghashiyah) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"26\"}," +
                    "{\"id\": \"89\",\"name\": \"" + context.getString(R.string.al_fajr) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"30\"}," +
                    "{\"id\": \"90\",\"name\": \"" + context.getString(R.string.al_balad) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"20\"}," +
                    "{\"id\": \"91\",\"name\": \"" + context.getString(R.string.ash_shams) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"15\"}," +
                    "{\"id\": \"92\",\"name\": \"" + context.getString(R.string.al_lail) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"21\"}," +
                    "{\"id\": \"93\",\"name\": \"" + context.getString(R.string.ad_duha) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"11\"}," +
                    "{\"id\": \"94\",\"name\": \"" + context.getString(R.string.ash_sharh) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"8\"}," +
                    "{\"id\": \"95\",\"name\": \"" + context.getString(R.string.at_tin) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"8\"}," +
                    "{\"id\": \"96\",\"name\": \"" + context.getString(R.string.al_alaq) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"19\"}," +
                    "{\"id\": \"97\",\"name\": \"" + context.getString(R.string.al_qadr) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"5\"}," +
                    "{\"id\": \"98\",\"name\": \"" + context.getString(R.string.al_baiyinah) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"8\"}," +
                    "{\"id\": \"99\",\"name\": \"" + context.getString(R.string.az_zalzalah) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"8\"}," +
                    "{\"id\": \"100\",\"name\": \"" + context.getString(R.string.al_adiyat) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"11\"}," +
                    "{\"id\": \"101\",\"name\": \"" + context.getString(R.string.al_qariah) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"11\"}," +
                    "{\"id\": \"102\",\"name\": \"" + context.getString(R.string.at_takathur) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"8\"}," +
                    "{\"id\": \"103\",\"name\": \"" + context.getString(R.string.al_asr) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"3\"}," +
                    "{\"id\": \"104\",\"name\": \"" + context.getString(R.string.al_humazah) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"9\"}," +
                    "{\"id\": \"105\",\"name\": \"" + context.getString(R.string.al_fil) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"5\"}," +
                    "{\"id\": \"106\",\"name\": \"" + context.getString(R.string.quraish) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"4\"}," +
                    "{\"id\": \"107\",\"name\": \"" + context.getString(R.string.al_maun) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"7\"}," +
                    "{\"id\": \"108\",\"name\": \"" + context.getString(R.string.al_kauthar) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"3\"}," +
                    "{\"id\": \"109\",\"name\": \"" + context.getString(R.string.al_kafirun) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"6\"}," +
                    "{\"id\": \"110\",\"name\": \"" + context.getString(R.string.an_nasr) +"\",\"type\": \"" + context.getString(R.string.madani) +"\",\"verse\": \"3\"}," +
                    "{\"id\": \"111\",\"name\": \"" + context.getString(R.string.al_masad) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"5\"}," +
                    "{\"id\": \"112\",\"name\": \"" + context.getString(R.string.al_ikhlas) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"4\"}," +
                    "{\"id\": \"113\",\"name\": \"" + context.getString(R.string.al_falaq) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"5\"}," +
                    "{\"id\": \"114\",\"name\": \"" + context.getString(R.string.an_nas) +"\",\"type\": \"" + context.getString(R.string.makki) +"\",\"verse\": \"6\"}" +
                    "]}";
        }
        // The same string object stays in the static field until loadSurahs sees a language change
        // and sets it back to null.
        return surahJson;
    }
    /**
     * Position is 1-based: position 1 reads index 0, the entry written with id "1", and position
     * 114 reads the last entry. A position of 0, a negative one or one past the list size throws
     * IndexOutOfBoundsException. The name returned comes from the localized list.
     */
    public String getSurahName(int position) {
        return surahDetails.get(position-1).getName();
    }
    /**
     * Uses the same 1-based indexing as getSurahName, then parses the entry's getId() string with
     * Long.valueOf. A null or non-numeric value throws NumberFormatException. Which JSON field
     * getId() returns is decided by how SurahItem maps its fields.
     */
    public long getVerseCount(int position) {
        return Long.valueOf(surahDetails.get(position-1).getId());
    }
    /**
     * Merges the two static lists position by position into new AyahWord objects. The place,
     * number, id and transliterated name come from the localized entry, and the meaning name comes
     * from the embedded-literal entry at the same index. Each call builds a fresh list of fresh
     * objects, so changing the result does not touch the cached lists.
     */
    public ArrayList<AyahWord> getSurahList() {

        // The capacity hint matches the 114 entries both JSON sources hold; the ArrayList still
        // grows if more entries are present.
        ArrayList<AyahWord> list = new ArrayList<>(114);

        // The loop is bounded by surahDetails alone, so surahNames must have at least as many
        // entries or get(i) throws IndexOutOfBoundsException. With both sources at 114 entries, i
        // runs from 0 to 113.
        for(int i = 0; i < surahDetails.size(); i++){
            // Pairing by index works only while both lists are in the same id order, which both
            // JSON arrays keep by listing entries 1 to 114.
            SurahItem meaningItem = surahNames.get(i);
            SurahItem transliterationItem = surahDetails.get(i);

            AyahWord listItem = new AyahWord();
            listItem.setPlace(transliterationItem.getPlace());
            // The number and id are held as strings and parsed here; a non-numeric value throws
            // NumberFormatException and aborts the whole list, not just that entry.
            listItem.setNumber(Integer.valueOf(transliterationItem.getNumber()));
            listItem.setId(Long.valueOf(transliterationItem.getId()));
            // The transliterated name takes the localized resource name and the meaning takes the
            // embedded-literal name at the same index; swapping the two source lists would swap
            // what callers display.
            listItem.setNameTransliterated(transliterationItem.getName());
            listItem.setNameMeaning(meaningItem.getName());
            list.add(listItem);
        }

        return list;
    }
    /**
     * Performs the same merge as getSurahList, but keys each entry by its parsed number, so
     * callers look entries up by number instead of by list position.
     */
    public Map<Integer, AyahWord> getSurahMap() {

        // With the default load factor, a HashMap sized for 114 gets a table of 128 slots that
        // resizes once after 96 entries, so the hint reduces growth rather than removing it.
        Map<Integer, AyahWord> map = new HashMap<>(114);

        // Bounded by surahDetails like getSurahList, with the same requirement that surahNames be
        // at least as long and in the same order.
        for(int i = 0; i < surahDetails.size(); i++){
            SurahItem meaningItem = surahNames.get(i);
            SurahItem transliterationItem = surahDetails.get(i);

            // A new AyahWord is created per entry, so this map shares no objects with any list
            // returned by getSurahList.
            AyahWord listItem = new AyahWord();
            listItem.setPlace(transliterationItem.getPlace());
            listItem.setNumber(Integer.valueOf(transliterationItem.getNumber()));
            listItem.setId(Long.valueOf(transliterationItem.getId()));
            listItem.setNameTransliterated(transliterationItem.getName());
            listItem.setNameMeaning(meaningItem.getName());

            // An entry whose number repeats replaces the earlier one, so the map ends up with
            // fewer values than surahDetails.size() whenever numbers are duplicated.
            map.put(Integer.valueOf(transliterationItem.getNumber()), listItem);
        }

        return map;
    }
    /**
     * On API 24 (N) and above, the first entry of the configuration's locale list is the primary
     * locale; older releases expose only the single config.locale field. Both buildSurahJson and
     * loadSurahs call this method, so the languages they compare come from the same source.
     */
    Locale resolveLocale(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // The configuration is taken from this context's resources, so a context carrying an
        // overridden configuration yields that override's locale rather than the system one.
        Configuration config = context.getResources().getConfiguration();

        if (sdkVersion >= Build.VERSION_CODES.N)
            return config.getLocales().get(0);
        else
            return config.locale;
    }
    /**
     * Being public, it can be called again on an existing instance to refresh the shared lists.
     * The steps must stay in this order (invalidate, build the JSON, then parse), because parsing
     * surahDetails reads surahJson. For example, with cachedLanguage "en" and the device now
     * reporting "fr", all three caches are cleared, buildSurahJson rebuilds the JSON and sets
     * cachedLanguage to "fr", and both lists are parsed again. On first use cachedLanguage is
     * null, so nothing is cleared.
     */
    public void loadSurahs() {
        // Get current device language
        String language = resolveLocale(context).getLanguage();

        // Invalidate cache if language changed
        if (cachedLanguage != null && !cachedLanguage.equals(language)) {
            // All three are cleared together so the two lists are rebuilt as a matched pair within
            // this same call and stay index-aligned.
            surahJson = null;
            surahNames = null;
            surahDetails = null;
        }

        // Build the JSON string with the localized Surah names
        buildSurahJson(language);

        // Parse only if not already parsed
        if (surahNames == null) {
            // The embedded literal supplies only an id and a name for each entry, and getName is
            // the only value the merge methods read from this list.
            Gson gson = new GsonBuilder().serializeNulls().create();
            // Arabic Surah names from the static json string
            SurahNamesResponse response = gson.fromJson("{\"Suras_Name\": [{\"id\": \"1\",\"name\": \"\u0627\u0644\u0641\u0627\u062a\u062d\u0629\"},{\"id\": \"2\",\"name\": \"\u0627\u0644\u0628\u0642\u0631\u0629\"},{\"id\": \"3\",\"name\":  \"\u0622\u0644 \u0639\u0645\u0631\u0627\u0646\"},{\"id\": \"4\",\"name\": \"\u0627\u0644\u0646\u0633\u0627\u0621\"},{\"id\": \"5\",\"name\": \"\u0627\u0644\u0645\u0627\u0626\u062f\u0629\"},{\"id\": \"6\",\"name\": \"\u0627\u0644\u0623\u0646\u0639\u0627\u0645\"},{\"id\": \"7\",\"name\": \"\u0627\u0644\u0623\u0639\u0631\u0627\u0641\"},{\"id\": \"8\",\"name\": \"\u0627\u0644\u0623\u0646\u0641\u0627\u0644\"},{\"id\": \"9\",\"name\": \"\u0627\u0644\u062a\u0648\u0628\u0629\"},{\"id\": \"10\",\"name\": \"\u064a\u0648\u0646\u0633\"},{\"id\": \"11\",\"name\": \"\u0647\u0648\u062f\"},{\"id\": \"12\",\"name\": \"\u064a\u0648\u0633\u0641\"},{\"id\": \"13\",\"name\": \"\u0627\u0644\u0631\u0639\u062f\"},{\"id\": \"14\",\"name\": \"\u0625\u0628\u0631\u0627\u0647\u064a\u0645\"},{\"id\": \"15\",\"name\": \"\u0627\u0644\u062d\u062c\u0631\"},{\"id\": \"16\",\"name\": \"\u0627\u0644\u0646\u062d\u0644\"},{\"id\": \"17\",\"name\": \"\u0627\u0644\u0625\u0633\u0631\u0627\u0621\"},{\"id\": \"18\",\"name\": \"\u0627\u0644\u0643\u0647\u0641\"},{\"id\": \"19\",\"name\": \"\u0645\u0631\u064a\u0645\"},{\"id\": \"20\",\"name\": \"\u0637\u0647\"},{\"id\": \"21\",\"name\": \"\u0627\u0644\u0623\u0646\u0628\u064a\u0627\u0621\"},{\"id\": \"22\",\"name\": \"\u0627\u0644\u062d\u062c\"},{\"id\": \"23\",\"name\": \"\u0627\u0644\u0645\u0624\u0645\u0646\u0648\u0646\"},{\"id\": \"24\",\"name\": \"\u0627\u0644\u0646\u0648\u0631\"},{\"id\": \"25\",\"name\": \"\u0627\u0644\u0641\u0631\u0642\u0627\u0646\"},{\"id\": \"26\",\"name\": \"\u0627\u0644\u0634\u0639\u0631\u0627\u0621\"},{\"id\": \"27\",\"name\": \"\u0627\u0644\u0646\u0645\u0644\"},{\"id\": \"28\",\"name\": \"\u0627\u0644\u0642\u0635\u0635\"},{\"id\": \"29\",\"name\": \"\u0627\u0644\u0639\u0646\u0643\u0628\u0648\u062a\"},{\"id\": \"30\",\"name\": \"\u0627\u0644\u0631\u0648\u0645\"},{\"id\": \"31\",\"name\": \"\u0644\u0642\u0645\u0627\u0646\"},{\"id\": \"32\",\"name\": \"\u0627\u0644\u0633\u062c\u062f\u0629\"},{\"id\": \"33\",\"name\": \"\u0627\u0644\u0623\u062d\u0632\u0627\u0628\"},{\"id\": \"34\",\"name\": \"\u0633\u0628\u0623\"},{\"id\": \"35\",\"name\": \"\u0641\u0627\u0637\u0631\"},{\"id\": \"36\",\"name\": \"\u064a\u0633\"},{\"id\": \"37\",\"name\": \"\u0627\u0644\u0635\u0627\u0641\u0627\u062a\"},{\"id\": \"38\",\"name\": \"\u0635\"},{\"id\": \"39\",\"name\": \"\u0627\u0644\u0632\u0645\u0631\"},{\"id\": \"40\",\"name\": \"\u063a\u0627\u0641\u0631\"},{\"id\": \"41\",\"name\": \"\u0641\u0635\u0644\u062a\"},{\"id\": \"42\",\"name\": \"\u0627\u0644\u0634\u0648\u0631\u0649\"},{\"id\": \"43\",\"name\": \"\u0627\u0644\u0632\u062e\u0631\u0641\"},{\"id\": \"44\",\"name\": \"\u0627\u0644\u062f\u062e\u0627\u0646\"},{\"id\": \"45\",\"name\": \"\u0627\u0644\u062c\u0627\u062b\u064a\u0629\"},{\"id\": \"46\",\"name\": \"\u0627\u0644\u0623\u062d\u0642\u0627\u0641\"},{\"id\": \"47\",\"name\": \"\u0645\u062d\u0645\u062f\"},{\"id\": \"48\",\"name\": \"\u0627\u0644\u0641\u062a\u062d\"},{\"id\": \"49\",\"name\": \"\u0627\u0644\u062d\u062c\u0631\u0627\u062a\"},{\"id\": \"50\",\"name\": \"\u0642\"},{\"id\": \"51\",\"name\": \"\u0627\u0644\u0630\u0627\u0631\u064a\u0627\u062a\"},{\"id\": \"52\",\"name\": \"\u0627\u0644\u0637\u0648\u0631\"},{\"id\": \"53\",\"name\": \"\u0627\u0644\u0646\u062c\u0645\"},{\"id\": \"54\",\"name\": \"\u0627\u0644\u0642\u0645\u0631\"},{\"id\": \"55\",\"name\": \"\u0627\u0644\u0631\u062d\u0645\u0646\"},{\"id\": \"56\",\"name\": \"\u0627\u0644\u0648\u0627\u0642\u0639\u0629\"},{\"id\": \"57\",\"name\": \"\u0627\u0644\u062d\u062f\u064a\u062f\"},{\"id\": \"58\",\"name\": \"\u0627\u0644\u0645\u062c\u0627\u062f\u0644\u0629\"},{\"id\": \"59\",\"name\": \"\u0627\u0644\u062d\u0634\u0631\"},{\"id\": \"60\",\"name\": \"\u0627\u0644\u0645\u0645\u062a\u062d\u0646\u0629\"},{\"id\": \"61\",\"name\": \"\u0627\u0644\u0635\u0641\"},{\"id\": \"62\",\"name\": \"\u0627\u0644\u062c\u0645\u0639\u0629\"},{\"id\": \"63\",\"name\": \"\u0627\u0644\u0645\u0646\u0627\u0641\u0642\u0648\u0646\"},{\"id\": \"64\",\"name\": \"\u0627\u0644\u062a\u063a\u0627\u0628\u0646\"},{\"id\": \"65\",\"name\": \"\u0627\u0644\u0637\u0644\u0627\u0642\"},{\"id\": \"66\",\"name\": \"\u0627\u0644\u062a\u062d\u0631\u064a\u0645\"},{\"id\": \"67\",\"name\": \"\u0627\u0644\u0645\u0644\u0643\"},{\"id\": \"68\",\"name\": \"\u0627\u0644\u0642\u0644\u0645\"},{\"id\": \"69\",\"name\": \"\u0627\u0644\u062d\u0642\u0629\"},{\"id\": \"70\",\"name\": \"\u0627\u0644\u0645\u0639\u0627\u0631\u062c\"},{\"id\": \"71\",\"name\": \"\u0646\u0648\u062d\"},{\"id\": \"72\",\"name\": \"\u0627\u0644\u062c\u0646\"},{\"id\": \"73\",\"name\": \"\u0627\u0644\u0645\u0632\u0645\u0646\u0644\"},{\"id\": \"74\",\"name\": \"\u0627\u0644\u0645\u062f\u062b\u0631\"},{\"id\": \"75\",\"name\": \"\u0627\u0644\u0642\u064a\u0627\u0645\u0629\"},{\"id\": \"76\",\"name\": \"\u0627\u0644\u0646\u0627\u0633\"},{\"id\": \"77\",\"name\": \"\u0627\u0644\u0645\u0631\u0633\u0644\u0627\u062a\"},{\"id\": \"78\",\"name\": \"\u0627\u0644\u0646\u0628\u0623\"},{\"id\": \"79\",\"name\": \"\u0627\u0644\u0646\u0627\u0632\u0639\u0627\u062a\"},{\"id\": \"80\",\"name\": \"\u0639\u0628\u0633\"},{\"id\": \"81\",\"name\": \"\u0627\u0644\u062a\u0643\u0648\u064a\u0631\"},{\"id\": \"82\",\"name\": \"\u0627\u0644\u0625\u0646\u0641\u0637\u0627\u0631\"},{\"id\": \"83\",\"name\": \"\u0627\u0644\u0645\u0637\u0641\u0641\u064a\u0646\"},{\"id\": \"84\",\"name\": \"\u0627\u0644\u0625\u0646\u0634\u0642\u0627\u0642\"},{\"id\": \"85\",\"name\": \"\u0627\u0644\u0628\u0631\u0648\u062c\"},{\"id\": \"86\",\"name\": \"\u0627\u0644\u0637\u0627\u0631\u0642\"},{\"id\": \"87\",\"name\": \"\u0627\u0644\u0623\u0639\u0644\u0649\"},{\"id\": \"88\",\"name\": \"\u0627\u0644\u063a\u0627\u0634\u064a\u0627\u062a\"},{\"id\": \"89\",\"name\": \"\u0627\u0644\u0641\u062c\u0631\"},{\"id\": \"90\",\"name\": \"\u0627\u0644\u0628\u0644\u062f\"},{\"id\": \"91\",\"name\": \"\u0627\u0644\u0634\u0645\u0633\"},{\"id\": \"92\",\"name\": \"\u0627\u0644\u0644\u064a\u0644\"},{\"id\": \"93\",\"name\": \"\u0627\u0644\u0636\u062d\u0649\"},{\"id\": \"94\",\"name\": \"\u0627\u0644\u0634\u0631\u062d\"},{\"id\": \"95\",\"name\": \"\u0627\u0644\u062a\u064a\u0646\"},{\"id\": \"96\",\"name\": \"\u0627\u0644\u0639\u0644\u0642\"},{\"id\": \"97\",\"name\": \"\u0627\u0644\u0642\u062f\u0631\"},{\"id\": \"98\",\"name\": \"\u0627\u0644\u0628\u064a\u0646\u0647\"},{\"id\": \"99\",\"name\": \"\u0627\u0644\u0632\u0644\u0632\u0644\u0629\"},{\"id\": \"100\",\"name\": \"\u0627\u0644\u0639\u0627\u062f\u064a\u0627\u062a\"},{\"id\": \"101\",\"name\": \"\u0627\u0644\u0642\u0627\u0631\u0639\u0629\"},{\"id\": \"102\",\"name\": \"\u0627\u0644\u062a\u0643\u0627\u062b\u0631\"},{\"id\": \"103\",\"name\": \"\u0627\u0644\u0639\u0635\u0631\"},{\"id\": \"104\",\"name\": \"\u0627\u0644\u0647\u0645\u0632\u0629\"},{\"id\": \"105\",\"name\": \"\u0627\u0644\u0641\u064a\u0644\"},{\"id\": \"106\",\"name\": \"\u0642\u0631\u064a\u0634\"},{\"id\": \"107\",\"name\": \"\u0627\u0644\u0645\u0627\u0639\u0648\u0646\"},{\"id\": \"108\",\"name\": \"\u0627\u0644\u0643\u0648\u062b\u0631\"},{\"id\": \"109\",\"name\": \"\u0627\u0644\u0643\u0627\u0641\u0631\u0648\u0646\"},{\"id\": \"110\",\"name\": \"\u0627\u0644\u0646\u0635\u0631\"},{\"id\": \"111\",\"name\": \"\u0627\u0644\u0645\u0633\u062f\"},{\"id\": \"112\",\"name\": \"\u0627\u0644\u0625\u062e\u0644\u0627\u0635\"},{\"id\": \"113\",\"name\": \"\u0627\u0644\u0641\u0644\u0642\"},{\"id\": \"114\",\"name\": \"\u0627\u0644\u0646\u0627\u0633\"}]}", SurahNamesResponse.class);
            // Assigned before the details are parsed, so if that parse throws, surahNames stays
            // set and only surahDetails is attempted again on the next call.
            surahNames = response.getSurahNames();
        }
        
        // Tested separately from surahNames, so a call where only the details are missing parses
        // just the localized JSON.
        if (surahDetails == null) {
            Gson gson = new GsonBuilder().serializeNulls().create();
            // Localized Surah details from the built json string
            SurahNamesResponse response = gson.fromJson(surahJson, SurahNamesResponse.class);
            // Once this is set, getSurahName, getVerseCount and both merge methods can index into
            // surahDetails.
            surahDetails = response.getSurahNames();
        }
    }
}
