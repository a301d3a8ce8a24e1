/*
 * Produces the list of 114 surahs as Surah objects, pairing each localized name with a second name
 * taken from a fixed JSON table. The constructor fills the public json field once, with a JSON
 * document whose entries carry ids 1 to 114 and names read from the Context's string resources. On
 * each load, loadEmbeddedSuras parses the fixed table into the static cachedSuras and parseSuras
 * parses the instance's json. load then copies each cached entry's name into the arabicName of the
 * entry at the same position. pickRandomSura runs that whole load again and returns one entry's
 * two names and its id as strings.
 */
package quran.quran.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsarix.toolkit.muslim.daily.truth.R;

import quran.quran.model.Surah;
import quran.quran.model.SurahResponse;

import java.util.List;
import java.util.Random;

/**
 * The result type is the list that load hands back. Each instance owns its localized JSON text,
 * while the list parsed from the fixed table sits in a static field that every instance shares.
 */
public class SuraNameLoader extends ResultLoader<List<Surah>> {
    /**
     * Holds the localized JSON text once the constructor has run, and parseSuras reads it on every
     * load. Because the field is public, replacing its text after construction changes what the
     * next load parses. Any replacement must still list its entries in the same positions as the
     * fixed table, because load pairs the two lists by index.
     */
    public String json;
    /**
     * Kept so that buildJson can resolve the string resources, which means the names come from
     * whatever locale and configuration this Context carries.
     */
    private final Context context;
    /**
     * Static, so one list is shared by all instances and by concurrent loads. Every load replaces
     * it by parsing the fixed table again, and it stays null until the first parse succeeds.
     */
    private static List<Surah> cachedSuras = null;


    /**
     * Builds the JSON eagerly, so the resource strings are read at construction time. Later locale
     * changes do not reach this instance's json, because buildJson skips the rebuild once the
     * field is set.
     */
    public SuraNameLoader(final Context context) {
        super(context);
        // Must be assigned before buildJson runs, since buildJson reads this field to fetch each
        // name; swapping the two lines would dereference a null context.
        this.context = context;
        // Called here for its side effect of filling json; after this point json is non-null
        // unless it is later cleared from outside.
        buildJson();
    }

    /**
     * Turns the instance's json into Surah objects by way of Gson and SurahResponse, whose
     * getSurahs supplies the list. Any exception thrown while parsing, or while calling getSurahs,
     * is printed and becomes a null result, so the caller gets either the parsed list or null.
     */
    private List<Surah> parseSuras() {
        try {
            GsonBuilder builder = new GsonBuilder();
            // serializeNulls only affects how Gson writes nulls out, so for the fromJson call
            // below it leaves parsing unchanged.
            builder.serializeNulls();
            Gson gson = builder.create();

            // SurahResponse decides which JSON key holds the array; the text built in buildJson
            // places all entries under Suras_Name, and each id is written as a quoted string
            // rather than a number.
            SurahResponse surahsResponse= gson.fromJson(json, SurahResponse.class);
            // A null SurahResponse, which Gson can return for empty input, would throw here and be
            // caught below, giving a null result.
            return surahsResponse.getSurahs();
        } catch(Exception e) {
            // The stack trace is the only trace of a failed parse; nothing is rethrown, so the
            // caller cannot tell a parse failure from other causes of null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the current json when it is already set. Otherwise it concatenates one object per
     * surah in id order 1 to 114, with each name fetched from a string resource. load relies on
     * that order when it pairs entries by index with the fixed table, so entries must not be
     * reordered, skipped or duplicated. Resource text is inserted verbatim between quotes, so it
     * must already be valid inside a JSON string.
     */
    private String buildJson() {
        // This null check makes the build happen once per instance, so repeated calls reuse the
        // same text instead of reading resources again.
        if( null == json) {
            // Example: the first entry becomes {"id": "1","name": "<resource text>"} followed by a
            // comma. The final entry, id 114, has no trailing comma, so the array closes as valid
            // JSON.
            json = "{\"Suras_Name\": [" +
            "{\"id\": \"1\",\"name\": \"" + context.getString(R.string.al_fatihah) + "\"}," +
            "{\"id\": \"2\",\"name\": \"" + context.getString(R.string.al_baqarah) + "\"}," +
            "{\"id\": \"3\",\"name\":  \"" + context.getString(R.string.al_imran) + "\"}," +
            "{\"id\": \"4\",\"name\": \"" + context.getString(R.string.an_nisa) + "\"}," +
            "{\"id\": \"5\",\"name\": \"" + context.getString(R.string.al_maidah) + "\"}," +
            "{\"id\": \"6\",\"name\": \"" + context.getString(R.string.al_anam) + "\"}," +
            "{\"id\": \"7\",\"name\": \"" + context.getString(R.string.al_araf) + "\"}," +
            "{\"id\": \"8\",\"name\": \"" + context.getString(R.string.al_anfal) + "\"}," +
            "{\"id\": \"9\",\"name\": \"" + context.getString(R.string.at_taubah) + "\"}," +
            "{\"id\": \"10\",\"name\": \"" + context.getString(R.string.yunus) + "\"}," +
            "{\"id\": \"11\",\"name\": \"" + context.getString(R.string.hood) + "\"}," +
            "{\"id\": \"12\",\"name\": \"" + context.getString(R.string.yusuf) + "\"}," +
            "{\"id\": \"13\",\"name\": \"" + context.getString(R.string.ar_rad) + "\"}," +
            "{\"id\": \"14\",\"name\": \"" + context.getString(R.string.ibrahim) + "\"}," +
            "{\"id\": \"15\",\"name\": \"" + context.getString(R.string.al_hijr) + "\"}," +
            "{\"id\": \"16\",\"name\": \"" + context.getString(R.string.an_nahl) + "\"}," +
            "{\"id\": \"17\",\"name\": \"" + context.getString(R.string.al_isra) + "\"}," + 
            "{\"id\": \"18\",\"name\": \"" + context.getString(R.string.al_kahf) + "\"}," +
            "{\"id\": \"19\",\"name\": \"" + context.getString(R.string.maryam) + "\"}," +
            "{\"id\": \"20\",\"name\": \"" + context.getString(R.string.ta_ha) + "\"}," +
            "{\"id\": \"21\",\"name\": \"" + context.getString(R.string.al_anbiya) + "\"}," +
            "{\"id\": \"22\",\"name\": \"" + context.getString(R.string.al_hajj) + "\"}," +
            "{\"id\": \"23\",\"name\": \"" + context.getString(R.string.al_muminun) + "\"}," +
            "{\"id\": \"24\",\"name\": \"" + context.getString(R.string.an_nur) + "\"},"  + 
            "{\"id\": \"25\",\"name\": \"" + context.getString(R.string.al_furqan) + "\"},"  + 
            "{\"id\": \"26\",\"name\": \"" + context.getString(R.string.ash_shuara) + "\"},"  + 
            "{\"id\": \"27\",\"name\": \"" + context.getString(R.string.an_naml) + "\"},"  + 
            "{\"id\": \"28\",\"name\": \"" + context.getString(R.string.al_qasas) + "\"},"  + 
            "{\"id\": \"29\",\"name\": \"" + context.getString(R.string.al_ankabut) + "\"},"  + 
            "{\"id\": \"30\",\"name\": \"" + context.getString(R.string.ar_room) + "\"},"  + 
            "{\"id\": \"31\",\"name\": \"" + context.getString(R.string.luqman) + "\"},"  + 
            "{\"id\": \"32\",\"name\": \"" + context.getString(R.string.as_sajdah) + "\"},"  + 
            "{\"id\": \"33\",\"name\": \"" + context.getString(R.string.al_ahzab) + "\"},"  + 
            "{\"id\": \"34\",\"name\": \"" + context.getString(R.string.saba) + "\"},"  + 
            "{\"id\": \"35\",\"name\": \"" + context.getString(R.string.fatir) + "\"},"  + 
            "{\"id\": \"36\",\"name\": \"" + context.getString(R.string.ya_sin) + "\"},"  + 
            "{\"id\": \"37\",\"name\": \"" + context.getString(R.string.as_saffat) + "\"},"  + 
            "{\"id\": \"38\",\"name\": \"" + context.getString(R.string.sad) + "\"},"  + 
            "{\"id\": \"39\",\"name\": \"" + context.getString(R.string.az_zumar) + "\"},"  + 
            "{\"id\": \"40\",\"name\": \"" + context.getString(R.string.ghafir) + "\"},"  + 
            "{\"id\": \"41\",\"name\": \"" + context.getString(R.string.fussilat) + "\"},"  + 
            "{\"id\": \"42\",\"name\": \"" + context.getString(R.string.ash_shura) + "\"},"  + 
            "{\"id\": \"43\",\"name\": \"" + context.getString(R.string.az_zukhruf) + "\"},"  + 
            "{\"id\": \"44\",\"name\": \"" + context.getString(R.string.ad_dukhan) + "\"},"  + 
            "{\"id\": \"45\",\"name\": \"" + context.getString(R.string.al_jathiya) + "\"},"  + 
            "{\"id\": \"46\",\"name\": \"" + context.getString(R.string.al_ahqaf) + "\"},"  + 
            "{\"id\": \"47\",\"name\": \"" + context.getString(R.string.muhammad) + "\"},"  + 
            "{\"id\": \"48\",\"name\": \"" + context.getString(R.string.al_fath) + "\"},"  + 
            "{\"id\": \"49\",\"name\": \"" + context.getString(R.string.al_hujurat) + "\"},"  + 
            "{\"id\": \"50\",\"name\": \"" + context.getString(R.string.qaf) + "\"},"  + 
            "{\"id\": \"51\",\"name\": \"" + context.getString(R.string.az_zariyat) + "\"},"  + 
            "{\"id\": \"52\",\"name\": \"" + context.getString(R.string.at_tur) + "\"},"  + 
            "{\"id\": \"53\",\"name\": \"" + context.getString(R.string.an_najm) + "\"},"  + 
            "{\"id\": \"54\",\"name\": \"" + context.getString(R.string.al_qamar) + "\"},"  + 
            "{\"id\": \"55\",\"name\": \"" + context.getString(R.string.ar_rahman) + "\"},"  + 
            "{\"id\": \"56\",\"name\": \"" + context.getString(R.string.al_waqiah) + "\"},"  + 
            "{\"id\": \"57\",\"name\": \"" + context.getString(R.string.al_hadid) + "\"},"  + 
            "{\"id\": \"58\",\"name\": \"" + context.getString(R.string.al_mujadilah) + "\"},"  + 
            "{\"id\": \"59\",\"name\": \"" + context.getString(R.string.al_hashr) + "\"},"  + 
            "{\"id\": \"60\",\"name\": \"" + context.getString(R.string.al_mumtahinah) + "\"},"  + 
            "{\"id\": \"61\",\"name\": \"" + context.getString(R.string.as_saff) + "\"},"  + 
            "{\"id\": \"62\",\"name\": \"" + context.getString(R.string.al_jumuah) + "\"},"  + 
            "{\"id\": \"63\",\"name\": \"" + context.getString(R.string.al_munafiqun) + "\"},"  + 
            "{\"id\": \"64\",\"name\": \"" + context.getString(R.string.at_taghabun) + "\"},"  + 
            "{\"id\": \"65\",\"name\": \"" + context.getString(R.string.at_talaq) + "\"},"  + 
            "{\"id\": \"66\",\"name\": \"" + context.getString(R.string.at_tahrim) + "\"},"  + 
            "{\"id\": \"67\",\"name\": \"" + context.getString(R.string.al_mulk) + "\"},"  + 
            "{\"id\": \"68\",\"name\": \"" + context.getString(R.string.al_qalam) + "\"},"  + 
            "{\"id\": \"69\",\"name\": \"" + context.getString(R.string.al_haqqah) + "\"},"  + 
            "{\"id\": \"70\",\"name\": \"" + context.getString(R.string.al_maarij) + "\"},"  + 
            "{\"id\": \"71\",\"name\": \"" + context.getString(R.string.nooh) + "\"},"  + 
            "{\"id\": \"72\",\"name\": \"" + context.getString(R.string.al_jinn) + "\"},"  + 
            "{\"id\": \"73\",\"name\": \"" + context.getString(R.string.al_muzzammil) + "\"},"  + 
            "{\"id\": \"74\",\"name\": \"" + context.getString(R.string.al_muddaththir) + "\"},"  + 
            "{\"id\": \"75\",\"name\": \"" + context.getString(R.string.al_qiyamah) + "\"},"  + 
            "{\"id\": \"76\",\"name\": \"" + context.getString(R.string.al_insan) + "\"},"  + 
            "{\"id\": \"77\",\"name\": \"" + context.getString(R.string.al_mursalat) + "\"},"  + 
            "{\"id\": \"78\",\"name\": \"" + context.getString(R.string.an_naba) + "\"},"  + 
            "{\"id\": \"79\",\"name\": \"" + context.getString(R.string.an_naziat) + "\"},"  + 
            "{\"id\": \"80\",\"name\": \"" + context.getString(R.string.abasa) + "\"},"  + 
             "{\"id\": \"81\",\"name\": \"" + context.getString(R.string.at_takwir) + "\"},"  + 
            "{\"id\": \"82\",\"name\": \"" + context.getString(R.string.al_infitar) + "\"},"  + 
            "{\"id\": \"83\",\"name\": \"" + context.getString(R.string.al_mutaffifin) + "\"},"  + 
            "{\"id\": \"84\",\"name\": \"" + context.getString(R.string.al_inshiqaq) + "\"},"  + 
            "{\"id\": \"85\",\"name\": \"" + context.getString(R.string.al_buruj) + "\"},"  + 
            "{\"id\": \"86\",\"name\": \"" + context.getString(R.string.at_tariq) + "\"},"  + 
            "{\"id\": \"87\",\"name\": \"" + context.getString(R.string.al_ala) + "\"},"  + 
            "{\"id\": \"88\",\"name\": \"" + context.getString(R.string.al_ghashiyah) + "\"},"  + 
            "{\"id\": \"89\",\"name\": \"" + context.getString(R.string.al_fajr) + "\"},"  + 
            "{\"id\": \"90\",\"name\": \"" + context.getString(R.string.al_balad) + "\"},"  + 
            "{\"id\": \"91\",\"name\": \"" + context.getString(R.string.ash_shams) + "\"},"  + 
            "{\"id\": \"92\",\"name\": \"" + context.getString(R.string.al_lail) + "\"},"  + 
            "{\"id\": \"93\",\"name\": \"" + context.getString(R.string.ad_duha) + "\"},"  + 
            "{\"id\": \"94\",\"name\": \"" + context.getString(R.string.ash_sharh) + "\"},"  + 
            "{\"id\": \"95\",\"name\": \"" + context.getString(R.string.at_tin) + "\"},"  + 
            "{\"id\": \"96\",\"name\": \"" + context.getString(R.string.al_alaq) + "\"},"  + 
            "{\"id\": \"97\",\"name\": \"" + context.getString(R.string.al_qadr) + "\"},"  + 
            "{\"id\": \"98\",\"name\": \"" + context.getString(R.string.al_baiyinah) + "\"},"  + 
            "{\"id\": \"99\",\"name\": \"" + context.getString(R.string.az_zalzalah) + "\"}," +
            "{\"id\": \"100\",\"name\": \"" + context.getString(R.string.al_adiyat) + "\"}," +
            "{\"id\": \"101\",\"name\": \"" + context.getString(R.string.al_qariah) + "\"}," +
            "{\"id\": \"102\",\"name\": \"" + context.getString(R.string.at_takathur) + "\"}," +
            "{\"id\": \"103\",\"name\": \"" + context.getString(R.string.al_asr) + "\"}," +
            "{\"id\": \"104\",\"name\": \"" + context.getString(R.string.al_humazah) + "\"}," +
            "{\"id\": \"105\",\"name\": \"" + context.getString(R.string.al_fil) + "\"}," +
            "{\"id\": \"106\",\"name\": \"" + context.getString(R.string.quraish) + "\"}," +
            "{\"id\": \"107\",\"name\": \"" + context.getString(R.string.al_maun) + "\"}," +
            "{\"id\": \"108\",\"name\": \"" + context.getString(R.string.al_kauthar) + "\"}," +
            "{\"id\": \"109\",\"name\": \"" + context.getString(R.string.al_kafirun) + "\"}," +
            "{\"id\": \"110\",\"name\": \"" + context.getString(R.string.an_nasr) + "\"}," +
            "{\"id\": \"111\",\"name\": \"" + context.getString(R.string.al_masad) + "\"}," +
            "{\"id\": \"112\",\"name\": \"" + context.getString(R.string.al_ikhlas) + "\"}," +
            "{\"id\": \"113\",\"name\": \"" + context.getString(R.string.al_falaq) + "\"}," +
            "{\"id\": \"114\",\"name\": \"" + context.getString(R.string.an_nas) + "\"}" +
        "]}";
        }
        // Whether freshly built or reused, the caller receives the same string object that now
        // sits in json.
        return json;
    }

    /**
     * Parses the fixed JSON literal into cachedSuras; the literal uses the same key and the same
     * id 1 to 114 layout as the text from buildJson. It runs on every load, so cachedSuras is
     * rebuilt each time. On failure the exception is printed and cachedSuras keeps its previous
     * value, because the assignment only happens after parsing and getSurahs both succeed.
     */
    private static void loadEmbeddedSuras() {
        try {
            // The string is a compile-time constant, so unlike the text from buildJson its content
            // does not depend on the Context or the device locale.
            cachedSuras = new GsonBuilder().serializeNulls().create()
                    .fromJson("{\"Suras_Name\": [{\"id\": \"1\",\"name\": \"\u0627\u0644\u0641\u0627\u062a\u062d\u0629\"},{\"id\": \"2\",\"name\": \"\u0627\u0644\u0628\u0642\u0631\u0629\"},{\"id\": \"3\",\"name\":  \"\u0622\u0644 \u0639\u0645\u0631\u0627\u0646\"},{\"id\": \"4\",\"name\": \"\u0627\u0644\u0646\u0633\u0627\u0621\"},{\"id\": \"5\",\"name\": \"\u0627\u0644\u0645\u0627\u0626\u062f\u0629\"},{\"id\": \"6\",\"name\": \"\u0627\u0644\u0623\u0646\u0639\u0627\u0645\"},{\"id\": \"7\",\"name\": \"\u0627\u0644\u0623\u0639\u0631\u0627\u0641\"},{\"id\": \"8\",\"name\": \"\u0627\u0644\u0623\u0646\u0641\u0627\u0644\"},{\"id\": \"9\",\"name\": \"\u0627\u0644\u062a\u0648\u0628\u0629\"},{\"id\": \"10\",\"name\": \"\u064a\u0648\u0646\u0633\"},{\"id\": \"11\",\"name\": \"\u0647\u0648\u062f\"},{\"id\": \"12\",\"name\": \"\u064a\u0648\u0633\u0641\"},{\"id\": \"13\",\"name\": \"\u0627\u0644\u0631\u0639\u062f\"},{\"id\": \"14\",\"name\": \"\u0625\u0628\u0631\u0627\u0647\u064a\u0645\"},{\"id\": \"15\",\"name\": \"\u0627\u0644\u062d\u062c\u0631\"},{\"id\": \"16\",\"name\": \"\u0627\u0644\u0646\u062d\u0644\"},{\"id\": \"17\",\"name\": \"\u0627\u0644\u0625\u0633\u0631\u0627\u0621\"},{\"id\": \"18\",\"name\": \"\u0627\u0644\u0643\u0647\u0641\"},{\"id\": \"19\",\"name\": \"\u0645\u0631\u064a\u0645\"},{\"id\": \"20\",\"name\": \"\u0637\u0647\"},{\"id\": \"21\",\"name\": \"\u0627\u0644\u0623\u0646\u0628\u064a\u0627\u0621\"},{\"id\": \"22\",\"name\": \"\u0627\u0644\u062d\u062c\"},{\"id\": \"23\",\"name\": \"\u0627\u0644\u0645\u0624\u0645\u0646\u0648\u0646\"},{\"id\": \"24\",\"name\": \"\u0627\u0644\u0646\u0648\u0631\"},{\"id\": \"25\",\"name\": \"\u0627\u0644\u0641\u0631\u0642\u0627\u0646\"},{\"id\": \"26\",\"name\": \"\u0627\u0644\u0634\u0639\u0631\u0627\u0621\"},{\"id\": \"27\",\"name\": \"\u0627\u0644\u0646\u0645\u0644\"},{\"id\": \"28\",\"name\": \"\u0627\u0644\u0642\u0635\u0635\"},{\"id\": \"29\",\"name\": \"\u0627\u0644\u0639\u0646\u0643\u0628\u0648\u062a\"},{\"id\": \"30\",\"name\": \"\u0627\u0644\u0631\u0648\u0645\"},{\"id\": \"31\",\"name\": \"\u0644\u0642\u0645\u0627\u0646\"},{\"id\": \"32\",\"name\": \"\u0627\u0644\u0633\u062c\u062f\u0629\"},{\"id\": \"33\",\"name\": \"\u0627\u0644\u0623\u062d\u0632\u0627\u0628\"},{\"id\": \"34\",\"name\": \"\u0633\u0628\u0623\"},{\"id\": \"35\",\"name\": \"\u0641\u0627\u0637\u0631\"},{\"id\": \"36\",\"name\": \"\u064a\u0633\"},{\"id\": \"37\",\"name\": \"\u0627\u0644\u0635\u0627\u0641\u0627\u062a\"},{\"id\": \"38\",\"name\": \"\u0635\"},{\"id\": \"39\",\"name\": \"\u0627\u0644\u0632\u0645\u0631\"},{\"id\": \"40\",\"name\": \"\u063a\u0627\u0641\u0631\"},{\"id\": \"41\",\"name\": \"\u0641\u0635\u0644\u062a\"},{\"id\": \"42\",\"name\": \"\u0627\u0644\u0634\u0648\u0631\u0649\"},{\"id\": \"43\",\"name\": \"\u0627\u0644\u0632\u062e\u0631\u0641\"},{\"id\": \"44\",\"name\": \"\u0627\u0644\u062f\u062e\u0627\u0646\"},{\"id\": \"45\",\"name\": \"\u0627\u0644\u062c\u0627\u062b\u064a\u0629\"},{\"id\": \"46\",\"name\": \"\u0627\u0644\u0623\u062d\u0642\u0627\u0641\"},{\"id\": \"47\",\"name\": \"\u0645\u062d\u0645\u062f\"},{\"id\": \"48\",\"name\": \"\u0627\u0644\u0641\u062a\u062d\"},{\"id\": \"49\",\"name\": \"\u0627\u0644\u062d\u062c\u0631\u0627\u062a\"},{\"id\": \"50\",\"name\": \"\u0642\"},{\"id\": \"51\",\"name\": \"\u0627\u0644\u0630\u0627\u0631\u064a\u0627\u062a\"},{\"id\": \"52\",\"name\": \"\u0627\u0644\u0637\u0648\u0631\"},{\"id\": \"53\",\"name\": \"\u0627\u0644\u0646\u062c\u0645\"},{\"id\": \"54\",\"name\": \"\u0627\u0644\u0642\u0645\u0631\"},{\"id\": \"55\",\"name\": \"\u0627\u0644\u0631\u062d\u0645\u0646\"},{\"id\": \"56\",\"name\": \"\u0627\u0644\u0648\u0627\u0642\u0639\u0629\"},{\"id\": \"57\",\"name\": \"\u0627\u0644\u062d\u062f\u064a\u062f\"},{\"id\": \"58\",\"name\": \"\u0627\u0644\u0645\u062c\u0627\u062f\u0644\u0629\"},{\"id\": \"59\",\"name\": \"\u0627\u0644\u062d\u0634\u0631\"},{\"id\": \"60\",\"name\": \"\u0627\u0644\u0645\u0645\u062a\u062d\u0646\u0629\"},{\"id\": \"61\",\"name\": \"\u0627\u0644\u0635\u0641\"},{\"id\": \"62\",\"name\": \"\u0627\u0644\u062c\u0645\u0639\u0629\"},{\"id\": \"63\",\"name\": \"\u0627\u0644\u0645\u0646\u0627\u0641\u0642\u0648\u0646\"},{\"id\": \"64\",\"name\": \"\u0627\u0644\u062a\u063a\u0627\u0628\u0646\"},{\"id\": \"65\",\"name\": \"\u0627\u0644\u0637\u0644\u0627\u0642\"},{\"id\": \"66\",\"name\": \"\u0627\u0644\u062a\u062d\u0631\u064a\u0645\"},{\"id\": \"67\",\"name\": \"\u0627\u0644\u0645\u0644\u0643\"},{\"id\": \"68\",\"name\": \"\u0627\u0644\u0642\u0644\u0645\"},{\"id\": \"69\",\"name\": \"\u0627\u0644\u062d\u0642\u0629\"},{\"id\": \"70\",\"name\": \"\u0627\u0644\u0645\u0639\u0627\u0631\u062c\"},{\"id\": \"71\",\"name\": \"\u0646\u0648\u062d\"},{\"id\": \"72\",\"name\": \"\u0627\u0644\u062c\u0646\"},{\"id\": \"73\",\"name\": \"\u0627\u0644\u0645\u0632\u0645\u0646\u0644\"},{\"id\": \"74\",\"name\": \"\u0627\u0644\u0645\u062f\u062b\u0631\"},{\"id\": \"75\",\"name\": \"\u0627\u0644\u0642\u064a\u0627\u0645\u0629\"},{\"id\": \"76\",\"name\": \"\u0627\u0644\u0625\u0646\u0633\u0627\u0646\"},{\"id\": \"77\",\"name\": \"\u0627\u0644\u0645\u0631\u0633\u0644\u0627\u062a\"},{\"id\": \"78\",\"name\": \"\u0627\u0644\u0646\u0628\u0623\"},{\"id\": \"79\",\"name\": \"\u0627\u0644\u0646\u0627\u0632\u0639\u0627\u062a\"},{\"id\": \"80\",\"name\": \"\u0639\u0628\u0633\"},{\"id\": \"81\",\"name\": \"\u0627\u0644\u062a\u0643\u0648\u064a\u0631\"},{\"id\": \"82\",\"name\": \"\u0627\u0644\u0625\u0646\u0641\u0637\u0627\u0631\"},{\"id\": \"83\",\"name\": \"\u0627\u0644\u0645\u0637\u0641\u0641\u064a\u0646\"},{\"id\": \"84\",\"name\": \"\u0627\u0644\u0625\u0646\u0634\u0642\u0627\u0642\"},{\"id\": \"85\",\"name\": \"\u0627\u0644\u0628\u0631\u0648\u062c\"},{\"id\": \"86\",\"name\": \"\u0627\u0644\u0637\u0627\u0631\u0642\"},{\"id\": \"87\",\"name\": \"\u0627\u0644\u0623\u0639\u0644\u0649\"},{\"id\": \"88\",\"name\": \"\u0627\u0644\u063a\u0627\u0634\u064a\u0627\u062a\"},{\"id\": \"89\",\"name\": \"\u0627\u0644\u0641\u062c\u0631\"},{\"id\": \"90\",\"name\": \"\u0627\u0644\u0628\u0644\u062f\"},{\"id\": \"91\",\"name\": \"\u0627\u0644\u0634\u0645\u0633\"},{\"id\": \"92\",\"name\": \"\u0627\u0644\u0644\u064a\u0644\"},{\"id\": \"93\",\"name\": \"\u0627\u0644\u0636\u062d\u0649\"},{\"id\": \"94\",\"name\": \"\u0627\u0644\u0634\u0631\u062d\"},{\"id\": \"95\",\"name\": \"\u0627\u0644\u062a\u064a\u0646\"},{\"id\": \"96\",\"name\": \"\u0627\u0644\u0639\u0644\u0642\"},{\"id\": \"97\",\"name\": \"\u0627\u0644\u0642\u062f\u0631\"},{\"id\": \"98\",\"name\": \"\u0627\u0644\u0628\u064a\u0646\u0647\"},{\"id\": \"99\",\"name\": \"\u0627\u0644\u0632\u0644\u0632\u0644\u0629\"},{\"id\": \"100\",\"name\": \"\u0627\u0644\u0639\u0627\u062f\u064a\u0627\u062a\"},{\"id\": \"101\",\"name\": \"\u0627\u0644\u0642\u0627\u0631\u0639\u0629\"},{\"id\": \"102\",\"name\": \"\u0627\u0644\u062a\u0643\u0627\u062b\u0631\"},{\"id\": \"103\",\"name\": \"\u0627\u0644\u0639\u0635\u0631\"},{\"id\": \"104\",\"name\": \"\u0627\u0644\u0647\u0645\u0632\u0629\"},{\"id\": \"105\",\"name\": \"\u0627\u0644\u0641\u064a\u0644\"},{\"id\": \"106\",\"name\": \"\u0642\u0631\u064a\u0634\"},{\"id\": \"107\",\"name\": \"\u0627\u0644\u0645\u0627\u0639\u0648\u0646\"},{\"id\": \"108\",\"name\": \"\u0627\u0644\u0643\u0648\u062b\u0631\"},{\"id\": \"109\",\"name\": \"\u0627\u0644\u0643\u0627\u0641\u0631\u0648\u0646\"},{\"id\": \"110\",\"name\": \"\u0627\u0644\u0646\u0635\u0631\"},{\"id\": \"111\",\"name\": \"\u0627\u0644\u0645\u0633\u062f\"},{\"id\": \"112\",\"name\": \"\u0627\u0644\u0625\u062e\u0644\u0627\u0635\"},{\"id\": \"113\",\"name\": \"\u0627\u0644\u0641\u0644\u0642\"},{\"id\": \"114\",\"name\": \"\u0627\u0644\u0646\u0627\u0633\"}]}",
                            SurahResponse.class).getSurahs();
        } catch(Exception e) {
            // The failure is swallowed here, so a parse error surfaces only later, when load reads
            // cachedSuras.
            e.printStackTrace();
        }
    }

    // Copies the embedded Arabic names onto the localized list
    @Override
    public List<Surah> load() {
        // Must run before the loop below, which reads cachedSuras by index; on the first call this
        // is what turns cachedSuras from null into a list.
        loadEmbeddedSuras();
        // Parsed fresh on each call from the same json text, so every load returns new Surah
        // objects rather than a list reused from an earlier call.
        List<Surah> newSurahs = parseSuras();
        // Iterates over the localized list's length and reads cachedSuras at the same index, so
        // index i in both lists must refer to the same surah. With the text built here, both lists
        // hold 114 entries in id order. Example: i = 0 pairs the id 1 entries of the two lists,
        // and i = 113 pairs the id 114 entries.
        for (int i = 0; i < newSurahs.size(); i++) {
            Surah oldSurah = cachedSuras.get(i);
            Surah newSurah = newSurahs.get(i);
            // Only arabicName changes on the localized entry. Whatever getEnglishName yields for
            // the fixed-table entry becomes the second name, and the localized entry's other
            // fields stay as parsed.
            newSurah.arabicName = oldSurah.getEnglishName();
        }
        // The returned list carries both names per entry, while cachedSuras itself is left
        // untouched by the copy.
        return newSurahs;
    }

    /**
     * Returns a three-element array: the value of getEnglishName on a randomly chosen localized
     * entry, that entry's arabicName as filled in by load, and its id as getSurahId returns it.
     * Each call creates a new Random and reloads the full list, which means two JSON parses per
     * pick and a fresh rewrite of the shared cachedSuras.
     */
    public String[] pickRandomSura() {
        Random r = new Random();
        // nextInt(114) yields 0 to 113, every index of the 114 entries built here.
        int randomIndex = r.nextInt(114);
        // The index is drawn before loading, with a fixed bound of 114, so this assumes load
        // yields at least 114 entries; a shorter list would make get throw
        // IndexOutOfBoundsException.
        List<Surah> suraList = load();
        // Example: randomIndex 0 selects the entry with id 1, and randomIndex 113 selects the
        // entry with id 114, since both lists are in id order.
        Surah surah = suraList.get(randomIndex);
        // The array order is localized name, second name, id, and a caller can only tell them
        // apart by position, so changing this order changes what every caller reads.
        return new String[] { surah.getEnglishName(), surah.arabicName, surah.getSurahId() };
    }

}
