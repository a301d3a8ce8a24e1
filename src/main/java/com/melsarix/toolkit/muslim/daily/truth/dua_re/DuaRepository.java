/*
 * Serves dua rows from a SQLite file in the app's databases folder, opening it on demand and
 * copying the bundled asset there when the open fails. Each query method brackets its work with
 * openDatabase and closeDatabase, which share a reference count so the connection stays open while
 * any call is between the two and closes when the count returns to zero. Rows become DuaRecord
 * objects through read, while the search, category and count methods return ids, names or numbers.
 * Categories and sections are cached in lists after their first load. The constructor registers
 * itself as the shared instance that getInstance hands out.
 */
package com.melsarix.toolkit.muslim.daily.truth.dua_re;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.dua_re.DuaAdapter.DuaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Hisnul Muslim duas: the bundled asset hisnul.db, copied into the databases folder on first
 * use, table duas (_id, cat_en, cat_ar, title, eng, ar, ur, reference, fav).
 */
public class DuaRepository extends SQLiteOpenHelper {

    /**
     * Set by every constructor to the folder holding hisnul.db with a trailing slash, so the copy
     * and open code can append the file name directly.
     */
    private static String dbPath;
    /**
     * Replaced by every constructor call, not only by getInstance.
     */
    private static DuaRepository instance;
    private SQLiteDatabase database;
    Context context;
    private List<String> categories = new ArrayList<>();
    private List<DuaItem> sections = new ArrayList<>();
    /**
     * Number of openDatabase calls not yet matched by closeDatabase; the database is closed only
     * when it drops back to zero.
     */
    private AtomicInteger openCount = new AtomicInteger();

    public DuaRepository(Context ctx) {
        super(ctx, "hisnul.db", null, 1);
        this.context = ctx;
        dbPath = ctx.getDatabasePath("hisnul.db").getParent() + "/";
        DuaRepository.instance = this;
    }

    public static DuaRepository getInstance(Context ctx) {
        if (DuaRepository.instance == null) {
            new DuaRepository(ctx);
        }
        return DuaRepository.instance;
    }

    /**
     * Streams the asset in 1 KB chunks over any file already at the destination; mkdirs creates
     * the databases folder when it does not exist yet.
     */
    private void copyAssetDatabase() throws IOException {
        InputStream myInput = context.getAssets().open("hisnul.db");
        new File(dbPath).mkdirs();
        OutputStream myOutput = new FileOutputStream(dbPath + "hisnul.db");
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.close();
        myInput.close();
    }

    /**
     * The count is raised on every call, even when the database is already open, so every call
     * must be paired with exactly one closeDatabase.
     */
    private void openDatabase() {
        synchronized (this) {
            this.openCount.incrementAndGet();
            if (this.database == null) {
                try {
                    // A failed open, such as on first use when the file does not exist, falls
                    // through to copying the asset and opening again; a failed copy ends in an
                    // Error.
                    this.database = SQLiteDatabase.openDatabase(dbPath + "hisnul.db", null, SQLiteDatabase.OPEN_READWRITE);
                } catch (SQLException e) {
                    try {
                        copyAssetDatabase();
                    } catch (IOException io) {
                        Log.e(DuaRepository.class.toString(), "Copying error");
                        throw new Error("Error copying database!");
                    }
                    this.database = SQLiteDatabase.openDatabase(dbPath + "hisnul.db", null, SQLiteDatabase.OPEN_READWRITE);
                }
            }
        }
    }

    /**
     * The first check runs without the lock; it is repeated under the lock so that an openDatabase
     * that raised the count in between keeps the connection open.
     */
    private void closeDatabase() {
        if (this.openCount.decrementAndGet() == 0 && this.database != null) {
            synchronized (this) {
                if (this.database != null && this.openCount.get() == 0) {
                    this.database.close();
                    this.database = null;
                }
            }
        }
    }

    /**
     * Column names and field names differ: cat_en goes to bookNameEn, title to chapterEn, and text
     * and bookName repeat the Arabic text and the title.
     */
    private static DuaRecord read(Cursor cu) {
        DuaRecord record = new DuaRecord();
        record.id = cu.getInt(cu.getColumnIndex("_id"));
        record.bookNameEn = cu.getString(cu.getColumnIndex("cat_en"));
        record.chapterAr = cu.getString(cu.getColumnIndex("cat_ar"));
        record.chapterEn = cu.getString(cu.getColumnIndex("title"));
        record.hadithEn = cu.getString(cu.getColumnIndex("eng"));
        record.hadithAr = cu.getString(cu.getColumnIndex("ar"));
        record.hadithUr = cu.getString(cu.getColumnIndex("ur"));
        record.reference = cu.getString(cu.getColumnIndex("reference"));
        record.fav = cu.getInt(cu.getColumnIndex("fav"));
        record.text = record.hadithAr;
        record.bookName = record.chapterEn;
        return record;
    }

    /**
     * Looks the row up by _id with a limit of one row; an unknown id returns null.
     */
    public DuaRecord getRecord(int num) {
        openDatabase();
        DuaRecord result = null;
        try {
            Cursor cu = this.database.query("duas", null, "_id=?", new String[]{String.valueOf(num)}, null, null, null, "1");
            if (cu.moveToFirst()) {
                result = read(cu);
            }
            cu.close();
        } finally {
            closeDatabase();
        }
        return result;
    }

    /**
     * The dua of the day card: any row of the table, picked at random.
     */
    public DuaRecord getRandomDua() {
        openDatabase();
        DuaRecord result = null;
        try {
            Cursor cu = this.database.query("duas", null, null, null, null, null, "_id");
            // nextInt picks a position in [0, count), so with 5 rows it is 0 to 4. Math.max keeps
            // the bound at least 1 for an empty table, where moveToPosition(0) fails and null is
            // returned.
            if (cu.moveToPosition(new Random().nextInt(Math.max(1, cu.getCount())))) {
                result = read(cu);
            }
            cu.close();
        } finally {
            closeDatabase();
        }
        return result;
    }

    /**
     * Matching is done in Java over every row in _id order, not in SQL, so the ids come back
     * ascending. An empty query matches every row, because any string contains "", and a null
     * column is joined as the text "null".
     */
    public List<Integer> search(CharSequence search) {
        openDatabase();
        List<Integer> foundIds = new ArrayList<>();
        try {
            Cursor cu = this.database.query("duas", null, null, null, null, null, "_id");
            while (cu.moveToNext()) {
                String fullText = cu.getString(cu.getColumnIndex("cat_en")) + " " + cu.getString(cu.getColumnIndex("title"))
                        + " " + cu.getString(cu.getColumnIndex("eng"));
                if (normalize(fullText).contains(normalize(search))) {
                    foundIds.add(cu.getInt(cu.getColumnIndex("_id")));
                }
            }
            cu.close();
        } finally {
            closeDatabase();
        }
        return foundIds;
    }

    /**
     * NFD splits an accented letter into its base letter and a combining mark, then every
     * non-ASCII char becomes '_' and the result is lower-cased. For example, "Duâ" becomes "dua_",
     * so the query "dua" still matches it.
     */
    private static String normalize(CharSequence input) {
        return Normalizer.normalize(input, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "_").toLowerCase();
    }

    /**
     * Cached after the first load and never cleared. Grouping by cat_en and sorting by the
     * smallest _id lists the categories in the order of their first dua: if ids 1–3 are category A
     * and 4–5 are B, A comes first.
     */
    List<String> getCategories() {
        if (!this.categories.isEmpty()) {
            return this.categories;
        }
        openDatabase();
        try {
            Cursor cu = this.database.query("duas", new String[]{"cat_en", "min(_id) AS first"}, null, null, "cat_en", null, "first");
            while (cu.moveToNext()) {
                this.categories.add(cu.getString(0));
            }
            cu.close();
            return this.categories;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Entry 0 is the mixed list of all duas; the categories follow, numbered from 1.
     */
    List<DuaItem> getSections() {
        if (!this.sections.isEmpty()) {
            return this.sections;
        }
        // The mixed entry has no number and takes position 0, so each category's position in the
        // list equals its number.
        this.sections.add(new DuaItem(this.context.getString(R.string.mixed_duas), this.context.getString(R.string.mixed_duasar), null));
        openDatabase();
        try {
            Cursor cu = this.database.query("duas", new String[]{"cat_en", "cat_ar", "min(_id) AS first"}, null, null, "cat_en", null, "first");
            // The query and order match getCategories, so section k and getCategories index k-1
            // are the same category.
            int i = 1;
            while (cu.moveToNext()) {
                this.sections.add(new DuaItem(cu.getString(0), cu.getString(1), String.valueOf(i++)));
            }
            cu.close();
            return this.sections;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Exact match on cat_en with ids in ascending order; an unknown category gives an empty list.
     */
    public Collection<Integer> getIdsByCategory(String cat) {
        openDatabase();
        Collection<Integer> result = new ArrayList<>();
        try {
            Cursor cu = this.database.query("duas", new String[]{"_id"}, "cat_en = ?", new String[]{cat}, null, null, "_id");
            while (cu.moveToNext()) {
                result.add(cu.getInt(0));
            }
            cu.close();
        } finally {
            closeDatabase();
        }
        return result;
    }

    public int getCount() {
        openDatabase();
        try {
            Cursor cu = this.database.query("duas", null, null, null, null, null, null);
            int result = cu.getCount();
            cu.close();
            return result;
        } finally {
            closeDatabase();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // the database comes ready-made from the assets folder
    }

    /**
     * The version is fixed at 1 in the constructor, so there is no upgrade step.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
    }

    /**
     * Plain holder filled only by read; the read method shows which dua column feeds each field.
     */
    public static class DuaRecord {
        public int id;
        public String text;
        public String bookName;
        public String hadithEn;
        public String hadithAr;
        public String hadithUr;
        public String narrator;
        public String bookNameEn;
        public String chapterEn;
        public String chapterAr;
        public String reference;
        public int fav;
    }
}
