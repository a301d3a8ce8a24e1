/*
 * Builds and caches the list of 30 juz entries, with surah names taken from the current locale's
 * string resources. The constructor runs loadJuzList, so getJuzList returns a filled list straight
 * after construction. The JSON string, the parsed list and the language they were built for are
 * static, so every instance shares one cache. It is rebuilt only when the device language differs
 * from the cached one.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsarix.toolkit.muslim.daily.truth.R;

import java.util.List;
import java.util.Locale;

public class JuzLoader {


    /**
     * Set by buildJson whenever it rebuilds the string, and compared by loadJuzList to decide
     * whether the cache is stale.
     */
    static String cachedLanguage;
    /**
     * Static and shared; null means the next buildJson call must rebuild it.
     */
    public static String cachedJson;
    /**
     * Parsed from cachedJson; null means loadJuzList must parse again.
     */
    public static List<JuzEntry> cachedJuzList;
    public final Context context;

    /**
     * Loading runs here, in the constructor, so the static cache is always checked against the
     * current locale before getJuzList is used.
     */
    public JuzLoader(Context ctx) {
        context = ctx;
        loadJuzList();
    }



    /**
     * Returns the cache untouched when present; otherwise it records the locale's language and
     * concatenates a JSON object whose JuzName array holds 30 entries. Ids and indices are fixed,
     * while names come from getString, so they follow the current resources. For example, entry 3
     * pairs surah index 2 at ayah 253 with surah index 3 at ayah 92.
     */
    private String buildJson() {

        if (cachedJson == null) {

            Locale loc = currentLocale(context);
            cachedLanguage = loc.getLanguage();

            // populate with surah names in the current locale loaded from the string resources.


            cachedJson = "{\"JuzName\": [{\"id\": \"1\",\"first\": \"" + context.getString(R.string.al_fatihah) + "\",\"second\": \"" + context.getString(R.string.al_baqarah) + "\",\"first_surah_index\": \"1\",\"second_surah_index\": \"2\",\"first_ayah\": \"1\",\"second_ayah\": \"141\"},{\"id\": \"2\",\"first\": \"" + context.getString(R.string.al_baqarah) + "\",\"second\": \"" + context.getString(R.string.al_baqarah) + "\",\"first_surah_index\": \"2\",\"second_surah_index\": \"2\",\"first_ayah\": \"142\",\"second_ayah\": \"252\"},{\"id\": \"3\",\"first\": \"" + context.getString(R.string.al_baqarah) + "\",\"second\":  \"" + context.getString(R.string.al_imran) + "\",\"first_surah_index\": \"2\",\"second_surah_index\": \"3\",\"first_ayah\": \"253\",\"second_ayah\": \"92\"},{\"id\": \"4\",\"first\":  \"" + context.getString(R.string.al_imran) + "\",\"second\": \"" + context.getString(R.string.an_nisa) + "\",\"first_surah_index\": \"3\",\"second_surah_index\": \"4\",\"first_ayah\": \"93\",\"second_ayah\": \"23\"},{\"id\": \"5\",\"first\": \"" + context.getString(R.string.an_nisa) + "\",\"second\": \"" + context.getString(R.string.an_nisa) + "\",\"first_surah_index\": \"4\",\"second_surah_index\": \"4\",\"first_ayah\": \"24\",\"second_ayah\": \"147\"},{\"id\": \"6\",\"first\": \"" + context.getString(R.string.an_nisa) + "\",\"second\": \"" + context.getString(R.string.al_maidah) + "\",\"first_surah_index\": \"4\",\"second_surah_index\": \"5\",\"first_ayah\": \"148\",\"second_ayah\": \"81\"},{\"id\": \"7\",\"first\": \"" + context.getString(R.string.al_maidah) + "\",\"second\": \"" + context.getString(R.string.al_anam) + "\",\"first_surah_index\": \"5\",\"second_surah_index\": \"6\",\"first_ayah\": \"82\",\"second_ayah\": \"110\"},{\"id\": \"8\",\"first\": \"" + context.getString(R.string.al_anam) + "\",\"second\": \"" + context.getString(R.string.al_araf) + "\",\"first_surah_index\": \"6\",\"second_surah_index\": \"7\",\"first_ayah\": \"111\",\"second_ayah\": \"87\"},{\"id\": \"9\",\"first\": \"" + context.getString(R.string.al_araf) + "\",\"second\": \"" + context.getString(R.string.al_anfal) + "\",\"first_surah_index\": \"7\",\"second_surah_index\": \"8\",\"first_ayah\": \"88\",\"second_ayah\": \"40\"},{\"id\": \"10\",\"first\": \"" + context.getString(R.string.al_anfal) + "\",\"second\": \"" + context.getString(R.string.at_taubah) + "\",\"first_surah_index\": \"8\",\"second_surah_index\": \"9\",\"first_ayah\": \"41\",\"second_ayah\": \"92\"},{\"id\": \"11\",\"first\": \"" + context.getString(R.string.at_taubah) + "\",\"second\": \"" + context.getString(R.string.hood) + "\",\"first_surah_index\": \"9\",\"second_surah_index\": \"11\",\"first_ayah\": \"93\",\"second_ayah\": \"5\"},{\"id\": \"12\",\"first\": \"" + context.getString(R.string.hood) + "\",\"second\": \"" + context.getString(R.string.yusuf) + "\",\"first_surah_index\": \"11\",\"second_surah_index\": \"12\",\"first_ayah\": \"6\",\"second_ayah\": \"52\"},{\"id\": \"13\",\"first\": \"" + context.getString(R.string.yusuf) + "\",\"second\": \"" + context.getString(R.string.ibrahim) + "\",\"first_surah_index\": \"12\",\"second_surah_index\": \"14\",\"first_ayah\": \"53\",\"second_ayah\": \"52\"},{\"id\": \"14\",\"first\": \"" + context.getString(R.string.al_hijr) + "\",\"second\": \"" + context.getString(R.string.an_nahl) + "\",\"first_surah_index\": \"15\",\"second_surah_index\": \"16\",\"first_ayah\": \"1\",\"second_ayah\": \"128\"},{\"id\": \"15\",\"first\": \"" + context.getString(R.string.al_isra) + "\",\"second\": \"" + context.getString(R.string.al_kahf) + "\",\"first_surah_index\": \"17\",\"second_surah_index\": \"18\",\"first_ayah\": \"1\",\"second_ayah\": \"74\"},{\"id\": \"16\",\"first\": \"" + context.getString(R.string.al_kahf) + "\",\"second\": \"" + context.getString(R.string.ta_ha) + "\",\"first_surah_index\": \"18\",\"second_surah_index\": \"20\",\"first_ayah\": \"75\",\"second_ayah\": \"135\"},{\"id\": \"17\",\"first\": \"" + context.getString(R.string.al_anbiya) + "\",\"second\": \"" + context.getString(R.string.al_hajj) + "\",\"first_surah_index\": \"21\",\"second_surah_index\": \"22\",\"first_ayah\": \"1\",\"second_ayah\": \"78\"},{\"id\": \"18\",\"first\": \"" + context.getString(R.string.al_muminun) + "\",\"second\": \"" + context.getString(R.string.al_furqan) + "\",\"first_surah_index\": \"23\",\"second_surah_index\": \"25\",\"first_ayah\": \"1\",\"second_ayah\": \"20\"},{\"id\": \"19\",\"first\": \"" + context.getString(R.string.al_furqan) + "\",\"second\": \"" + context.getString(R.string.an_naml) + "\",\"first_surah_index\": \"25\",\"second_surah_index\": \"27\",\"first_ayah\": \"21\",\"second_ayah\": \"55\"},{\"id\": \"20\",\"first\": \"" + context.getString(R.string.an_naml) + "\",\"second\": \"" + context.getString(R.string.al_ankabut) + "\",\"first_surah_index\": \"27\",\"second_surah_index\": \"29\",\"first_ayah\": \"56\",\"second_ayah\": \"45\"},{\"id\": \"21\",\"first\": \"" + context.getString(R.string.al_ankabut) + "\",\"second\": \"" + context.getString(R.string.al_ahzab) + "\",\"first_surah_index\": \"29\",\"second_surah_index\": \"33\",\"first_ayah\": \"46\",\"second_ayah\": \"30\"},{\"id\": \"22\",\"first\": \"" + context.getString(R.string.al_ahzab) + "\",\"second\": \"" + context.getString(R.string.ya_sin) + "\",\"first_surah_index\": \"33\",\"second_surah_index\": \"36\",\"first_ayah\": \"31\",\"second_ayah\": \"27\"},{\"id\": \"23\",\"first\": \"" + context.getString(R.string.ya_sin) + "\",\"second\": \"" + context.getString(R.string.az_zumar) + "\",\"first_surah_index\": \"36\",\"second_surah_index\": \"39\",\"first_ayah\": \"28\",\"second_ayah\": \"31\"},{\"id\": \"24\",\"first\": \"" + context.getString(R.string.az_zumar) + "\",\"second\": \"" + context.getString(R.string.fussilat) + "\",\"first_surah_index\": \"39\",\"second_surah_index\": \"41\",\"first_ayah\": \"32\",\"second_ayah\": \"46\"},{\"id\": \"25\",\"first\": \"" + context.getString(R.string.fussilat) + "\",\"second\": \"" + context.getString(R.string.al_jathiya) + "\",\"first_surah_index\": \"41\",\"second_surah_index\": \"45\",\"first_ayah\": \"47\",\"second_ayah\": \"37\"},{\"id\": \"26\",\"first\": \"" + context.getString(R.string.al_ahqaf) + "\",\"second\": \"" + context.getString(R.string.az_zariyat) + "\",\"first_surah_index\": \"46\",\"second_surah_index\": \"51\",\"first_ayah\": \"1\",\"second_ayah\": \"30\"},{\"id\": \"27\",\"first\": \"" + context.getString(R.string.az_zariyat) + "\",\"second\": \"" + context.getString(R.string.al_hadid) + "\",\"first_surah_index\": \"51\",\"second_surah_index\": \"57\",\"first_ayah\": \"31\",\"second_ayah\": \"29\"},{\"id\": \"28\",\"first\": \"" + context.getString(R.string.al_mujadilah) + "\",\"second\": \"" + context.getString(R.string.at_tahrim) + "\",\"first_surah_index\": \"58\",\"second_surah_index\": \"66\",\"first_ayah\": \"1\",\"second_ayah\": \"12\"},{\"id\": \"29\",\"first\": \"" + context.getString(R.string.al_mulk) + "\",\"second\": \"" + context.getString(R.string.al_mursalat) + "\",\"first_surah_index\": \"67\",\"second_surah_index\": \"77\",\"first_ayah\": \"1\",\"second_ayah\": \"50\"},{\"id\": \"30\",\"first\": \"" + context.getString(R.string.an_naba) + "\",\"second\": \"" + context.getString(R.string.an_nas) + "\",\"first_surah_index\": \"78\",\"second_surah_index\": \"114\",\"first_ayah\": \"1\",\"second_ayah\": \"6\"}]}";
        }
        return cachedJson;
    }

    /**
     * Returns the shared static list, which may since have been replaced by another instance's
     * load after a language change.
     */
    public List<JuzEntry> getJuzList() {

        return cachedJuzList;
    }

    /**
     * Get current locale
     */
    Locale currentLocale(Context c) {
        // Android N and later expose a locale list, and its first entry is the primary one; older
        // versions only offer the single config.locale field.
        int sdk = android.os.Build.VERSION.SDK_INT;
        Configuration config = c.getResources().getConfiguration();
        if (sdk >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        } else {

            return config.locale;
        }
    }

    /**
     * Compares only the language, so a region change such as fr_FR to fr_CH keeps the cache. On
     * first use cachedLanguage is null, so nothing is cleared and buildJson fills the cache. If
     * the cache was built for "en" and the device is now "fr", both caches are cleared, the string
     * is rebuilt with French names and cachedLanguage becomes "fr".
     */
    public void loadJuzList() {
        Locale loc = currentLocale(context);
        String lang = loc.getLanguage(); // Print "fr" instead of "fr_CH"

        // A null check guards equals, since the language is null until the first build.
        if ((cachedLanguage != null) && (!cachedLanguage.equals(lang))) {
            cachedJson = null;// Clear cached json string
            cachedJuzList = null;// Clear cached list

        }
        // reload and populate with  localized master list and save it
        // in cache
        this.cachedJson = buildJson();

        // Parsing is skipped when the list survived, which happens only when the language matched.
        if (cachedJuzList == null) {

            // serializeNulls changes only Gson's output, so it has no effect on this parse.
            final Gson gson = new GsonBuilder().serializeNulls().create();

            JuzResponse resp = gson.fromJson(cachedJson, JuzResponse.class);

            // The list comes from the JuzName array via JuzResponse; a JSON without that key would
            // leave it null.
            cachedJuzList = resp.getJuzNames();

        }

    }


}
