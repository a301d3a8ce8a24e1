/*
 * Gives read access to a hadith SQLite file kept under the app's external downloads folder,
 * through one shared instance. Query methods call acquire before touching the database and release
 * afterwards. The handle is opened on first use and closed when the user count drops back to zero.
 * Callers pass the table to read on each call. getHadith ties the parts together: it reads the
 * selected book index from PreferenceStore and maps a 1-based position to a row id through the
 * cached book names and getHadithIdsByBook. It then fetches the Arabic text for that id.
 */
package com.melsarix.toolkit.muslim.daily.truth.hadis;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.hadis.HadisAdapter.HadisItem;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.io.File;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class HadithDatabase extends SQLiteOpenHelper {
    /**
     * Written on each construction, and read by acquire and onUpgrade.
     */
    private static File downloadDir;
    /**
     * The constructor also overwrites this, so a direct new replaces the instance that getInstance
     * returns.
     */
    private static HadithDatabase instance;
    /**
     * Distinct English book names in id order, filled once by getBookNames and reused on later
     * calls regardless of the table argument.
     */
    private List<String> bookNames = new ArrayList();
    /**
     * Number of callers between acquire and release; the database is closed only when this reaches
     * zero.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;
    /**
     * Book picker entries built by getBooks: a mixed entry first, then one per book; cached the
     * same way as bookNames.
     */
    private List<HadisItem> bookEntries = new ArrayList<>();
    Context context;

    public HadithDatabase(Context context) {
        // The helper is registered as "hadith.db" version 1, but the queries below use the handle
        // opened in acquire rather than getReadableDatabase.
        super(context, "hadith.db", null, 1);
        this.context = context;
        downloadDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        instance = this;
    }

    /**
     * Returns the shared instance, creating it with the given context on the first call.
     */
    public static HadithDatabase getInstance(Context context) {
        if (instance == null)
            instance = new HadithDatabase(context);
        return instance;
    }

    /**
     * Decomposes accents and drops the combining marks, so "é" becomes "e"; letters of any script,
     * such as Arabic or Urdu, are kept.
     */
    private static String normalize(CharSequence text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "")
                .toLowerCase();
    }

    /**
     * Nothing is created here; the data comes from the downloaded file that acquire opens.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        downloadDir.delete();
    }


    // Closes the shared database once the last user has released it.
    private void release() {
        // Fast path: returns without locking while other callers still hold the database, or when
        // it is already closed.
        if (this.openCount.decrementAndGet() != 0 || database == null) {
            return;
        }

        synchronized (this) {
            // Rechecked under the lock because another thread may have called acquire between the
            // decrement and this point.
            if (database != null && openCount.get() == 0) {
                database.close();
                database = null;
            }
        }
    }

    // Opens the downloaded database on first use and counts the users.
    private void acquire() {
        // The count is bumped under the lock so a concurrent release cannot close the
        // database between the null check and its use.
            synchronized (this) {
                openCount.incrementAndGet();
                if (database == null) {
                    // Example: if downloadDir is /x/Download, the file opened is
                    // /x/Download/downloads/hadith.db.
                    database = SQLiteDatabase.openDatabase(downloadDir.getAbsolutePath() + "/downloads/hadith.db", null,
                            SQLiteDatabase.OPEN_READWRITE);
                }
            }
    }

    /**
     * Returns a Hadith with only textAr set for the row whose id equals anInt, or null when no row
     * matches.
     */
    public Hadith getArabicHadith(int anInt, String bookName, String table) {
        acquire();  Hadith hadith = null;
        try {
            String query = "" + anInt;

            // The id is concatenated into the selection, and the limit "1" returns at most one
            // row.
            Cursor cursor = database.query(table,
                    new String[]{"hadith_ar"},
                    "id=" + query,
                    null,
                    null,
                    null, null, "1");
            cursor.moveToFirst();
            if (cursor.isAfterLast())
                return null;
            int hadith_ar = cursor.getColumnIndex("hadith_ar");

            hadith = new Hadith();
            hadith.textAr = cursor.getString(hadith_ar);
            cursor.close();
        } finally {
            release();
        }
        return hadith;
    }

    /**
     * Any exception, such as an out-of-range state or position, makes this return null.
     */
    public Hadith getHadith(String table, int number) {
        try {

                List<HadisItem> hadisItems = getBooks(table);

            // The stored state is an index into getBooks, where 0 is the mixed entry.
            String bookName = hadisItems.get(PreferenceStore.getLastHadisState()).name;
            // In mixed mode, number is used directly as the row id.
            if (PreferenceStore.getLastHadisState() == 0)
                return getArabicHadith(number, bookName, table);
            else {
                // getBookNames has no mixed entry, so state k maps to name index k-1; state 2, for
                // example, picks the second book name.
                String name = getBookNames(table).get(PreferenceStore.getLastHadisState() - 1);
                Collection<Integer> hadithIdsByBook = getHadithIdsByBook(name, table);
                // The cast holds because getHadithIdsByBook builds an ArrayList.
                List<Integer> arrayList = (List<Integer>) hadithIdsByBook;
                // number is a 1-based position within the book: 1 gives the first id the query
                // returned for that book.
                int i = arrayList.get(number - 1);
                return getArabicHadith(i, bookName, table);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Collects the id of every row whose book_name_en equals bookName; returns an empty list when
     * none match.
     */
    public Collection<Integer> getHadithIdsByBook(String bookName, String table) {
        acquire();
        Collection<Integer> hadithIds = new ArrayList();
        try {

            Cursor cursor = database.query(table,
                    new String[]{"id"},
                    "book_name_en = ?",
                    new String[]{String.valueOf(bookName)},
                    null,
                    null, null);
            cursor.moveToFirst();
            if (cursor.isAfterLast())
                return hadithIds;
            int id = cursor.getColumnIndex("id");
            do {
                hadithIds.add(cursor.getInt(id));
            } while (cursor.moveToNext());
            cursor.close();
        } finally {
            release();
        }
        return hadithIds;
    }

    /**
     * Scans every row of the table and returns the ids whose combined text contains the query
     * after normalize, so matching ignores case and accents.
     */
    public List<Integer> searchHadiths(CharSequence query, String table, int lang) {
        acquire();
        List<Integer> hadiths = new ArrayList<>();
        try {

            Cursor cursor = database.query(table, null, null, null, null, null, null);
            cursor.moveToFirst();
            if (cursor.isAfterLast())
                return hadiths;

            int id = cursor.getColumnIndex("id");

            int book = cursor.getColumnIndex("book_name_en");
            int narrator = cursor.getColumnIndex("narrator");

            int lc = cursor.getColumnIndex("hadith_en");
            int ur = cursor.getColumnIndex("hadith_ur");
            int fav = cursor.getColumnIndex("fav");
            do {

                StringBuilder stringBuilder = new StringBuilder();

                // Book name, narrator, the English text (lang 0) or the Urdu text, and fav are
                // joined with no separator, so a query can match across the boundary between two
                // fields.
                stringBuilder.append(cursor.getString(book));
                stringBuilder.append(cursor.getString(narrator));
                if (lang == 0)
                    stringBuilder.append(cursor.getString(lc));
                else
                    stringBuilder.append(cursor.getString(ur));
                // fav is appended as a number, so the query "1" matches any row whose fav is 1.
                stringBuilder.append(cursor.getInt(fav));
                String content = stringBuilder.toString();
                content = normalize(content);

                // normalize(query) is recomputed for each row; an empty query matches every row,
                // because contains("") is true.
                if (content.contains(normalize(query))) {
                    hadiths.add(cursor.getInt(id));
                }
            } while (cursor.moveToNext());
            cursor.close();
        } finally {
            release();
        }
        return hadiths;
    }

    /**
     * Loads every column of the row with the given id into a Hadith, or returns null when there is
     * no such row.
     */
    public Hadith getHadithDetails(int anInt, String table) {
        acquire(); Hadith hadith = null;
        try {

            Cursor cursor = database.query(table,
                    null,
                    "id=" + anInt,
                    null,
                    null,
                    null, null, "1");
            cursor.moveToFirst();
            if (cursor.isAfterLast())
                return null;

            int book_name = cursor.getColumnIndex("book_name_en");
            int narrator = cursor.getColumnIndex("narrator");

            int hadith_lang = cursor.getColumnIndex("hadith_en");
            int hadith_ar = cursor.getColumnIndex("hadith_ar");
            int hadith_ur = cursor.getColumnIndex("hadith_ur");
            int chapter_lang = cursor.getColumnIndex("chapter_en");
            int reference = cursor.getColumnIndex("reference");
            int fav_lang = cursor.getColumnIndex("fav");

            hadith = new Hadith();
            hadith.bookName = cursor.getString(book_name);
            hadith.narrator = cursor.getString(narrator);
            hadith.textEn = cursor.getString(hadith_lang);
            hadith.textAr = cursor.getString(hadith_ar);
            hadith.textUr = cursor.getString(hadith_ur);
            hadith.chapter = cursor.getString(chapter_lang);
            String ref = cursor.getString(reference);
            // Text from "(deprecated numbering scheme)" onward is cut off; "Book 1 (deprecated
            // numbering scheme) 5" becomes "Book 1 ".
            if (ref.contains("(deprecated numbering scheme)"))
                ref = ref.substring(0, ref.indexOf("(deprecated numbering scheme)"));
            hadith.reference = ref;

            hadith.fav = cursor.getInt(fav_lang);

            cursor.close();
        } finally {
            release();
        }
        return hadith;
    }

    /**
     * Grouping by book_name_en and ordering by id lists each book once, in id order.
     */
    List<String> getBookNames(String fileName) {
        if (!bookNames.isEmpty())
            return bookNames;
        acquire();

        try {
            Cursor cursor = database.query(fileName,
                    new String[]{"book_name_en"},
                    null,
                    null,
                    "book_name_en",
                    null,
                    "id");

            cursor.moveToFirst();
            int book_name = cursor.getColumnIndex("book_name_en");
            do {
                String b = cursor.getString(book_name);

                if (!bookNames.contains(b))
                    bookNames.add(b);
            } while (cursor.moveToNext());
            cursor.close();
            return bookNames;
        } finally {
            release();
        }
    }

    /**
     * Builds the picker list: the mixed entry from string resources first, then each English and
     * Arabic book name with a running number as its third field.
     */
    List<HadisItem> getBooks(String fileName) {
        if (!bookEntries.isEmpty())
            return bookEntries;
        HadisItem hadisItem = new HadisItem(context.getString(R.string.mixed), context.getString(R.string.mixedar), null);
        bookEntries.add(hadisItem);
        acquire();
        // Numbering starts at 1 because index 0 is the mixed entry, which matches the state that
        // getHadith reads.
        int i = 1;
        try {
            Cursor cursor = database.query(fileName,
                    new String[]{"book_name_en", "book_name_ar"},
                    null,
                    null,
                    "book_name_en",
                    null,
                    "id");

            cursor.moveToFirst();
            int book_name = cursor.getColumnIndex("book_name_en");
            int name_ar = cursor.getColumnIndex("book_name_ar");
            do {
                String b = cursor.getString(book_name);
                String n_ar = cursor.getString(name_ar);
                HadisItem book = new HadisItem(b, n_ar, String.valueOf(i++));

                if (!bookEntries.contains(book))
                    bookEntries.add(book);
            } while (cursor.moveToNext());
            cursor.close();
            // A single book needs no separate entry next to the mixed one.
            if (bookEntries.size() == 2) {
                // After clearing, the list still holds the mixed entry, so the cache check at the
                // top returns it on later calls.
                bookEntries.clear();
                bookEntries.add(hadisItem);
            }
            return bookEntries;
        } finally {
            release();
        }

    }

    /**
     * Returns the table's row count by querying all rows and reading the cursor's count.
     */
    public int countHadiths(String table) {
        acquire();
        Cursor cursor = database.query(table, null, null, null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        release();
        return count;
    }

    /**
     * Holder for one hadith row. getArabicHadith sets only textAr; getHadithDetails sets every
     * field except bookNameAr.
     */
    public static class Hadith {
        public String textEn;
        public String chapter;
        public String narrator;
        public String reference;
        public String bookName;
        public String textAr;
        public String textUr;
        public String bookNameAr;
        /**
         * Copied from the fav column as an int, which searchHadiths also appends to its search
         * text.
         */
        int fav;
    }

}
