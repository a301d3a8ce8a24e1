/*
 * Serves rows of the "rabbana" table from a SQLite file named rd.db in the app's databases folder.
 * If opening that file fails, it first copies the file out of the assets. Every query method pairs
 * openDatabase with closeDatabase, and openCount counts current users so one shared connection
 * closes only when the last one leaves. getInstance keeps a single static helper. Category and
 * section lists are cached in fields after their first load. search loads every row and matches in
 * Java on accent-folded, lower-cased text.
 */
package com.melsarix.toolkit.muslim.daily.truth.rabbana;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.rabbana.CategoryAdapter.CategoryItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DuaDatabase extends SQLiteOpenHelper {

    /**
     * Static and rewritten by every constructor; ends with "/" so that dbPath + "rd.db" is the
     * full file path.
     */
    private static String dbPath;
    /**
     * Set by the constructor itself, so a helper built directly with new also becomes the one
     * getInstance returns.
     */
    private static DuaDatabase instance;
    private SQLiteDatabase database;
    Context context;
    private List<String> categories = new ArrayList<>();
    private List<CategoryItem> sections = new ArrayList<>();
    /**
     * Number of callers currently between openDatabase and closeDatabase; the connection is closed
     * when it drops to 0.
     */
    private AtomicInteger openCount = new AtomicInteger();


    public DuaDatabase(Context ctx) {
        super(ctx, "rd.db", null, 1);
        this.context = ctx;
        dbPath = ctx.getDatabasePath("rd.db").getParent() + "/";
        DuaDatabase.instance = this;
    }

    public static DuaDatabase getInstance(Context ctx){
        if (DuaDatabase.instance == null) {
            // The constructor stores itself in instance, so the result needs no assignment here.
            new DuaDatabase(ctx);
        }
        return DuaDatabase.instance;
    }

    /**
     * Overwrites any existing rd.db with the asset copy, 1024 bytes at a time.
     */
    private void copyAssetDatabase() throws IOException {
        // Open local db as the input stream
        InputStream myInput = context.getAssets().open("rd.db");
        // Path of the database file
        String outFileName = dbPath + "rd.db";
        // The databases folder does not exist before the first database is opened.
        new File(dbPath).mkdirs();
        // Open the db file as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        // transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.close();
        myInput.close();
    }

    /**
     * The counter rises even when the connection is already open, so each call must be matched by
     * exactly one closeDatabase. On the first run the file is absent, opening throws SQLException,
     * and the asset is copied before one retry; a failure on the retry propagates to the caller.
     */
    private void openDatabase() {
        synchronized (this) {
            this.openCount.incrementAndGet();
            if (this.database == null) {
                try {
                    this.database = SQLiteDatabase.openDatabase(dbPath + "rd.db", null, SQLiteDatabase.OPEN_READWRITE);
                } catch (SQLException e) {
                    copyDatabase();
                    this.database = SQLiteDatabase.openDatabase(dbPath + "rd.db", null, SQLiteDatabase.OPEN_READWRITE);
                }
            }
        }
    }

    /**
     * Returns null when no row has that _id. Columns map to fields whose names differ: chapterEn
     * takes cat_ref_ar, textUr takes phon and reference takes img_ref, while narrator and
     * chapterAr stay null.
     */
    public Hadith getHadith(int num) {
        openDatabase();
        Hadith result = null;
        try {
            // num is an int, so the where clause is plain digits, e.g. "_id=5", limited to one
            // row.
            Cursor cu = this.database.query("rabbana", null, "_id=" + num, null,null, null, null, "1");
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                result = new Hadith();
                result.category = cu.getString(cu.getColumnIndex("cat_ref_eng"));
                result.textEn = cu.getString(cu.getColumnIndex("eng"));
                result.textAr = cu.getString(cu.getColumnIndex("ar"));
                result.chapterEn = cu.getString(cu.getColumnIndex("cat_ref_ar"));
                result.reference = cu.getString(cu.getColumnIndex("img_ref"));
                result.textUr = cu.getString(cu.getColumnIndex("phon"));
                result.favorite = cu.getInt(cu.getColumnIndex("fav"));
                cu.close();
            }
        } finally {
            closeDatabase();
        }
        return result;
    }

    /**
     * Returns matching _id values in table order. Each row's text is cat_ref_eng + eng + fav, so a
     * row with fav 0 is matched against "...0". An empty search matches every row, because every
     * string contains "".
     */
    public List<Integer> search(CharSequence search) {
        openDatabase();
        List<Integer> foundIds = new ArrayList<>();
        try {
            Cursor cu = this.database.query("rabbana", null, null, null,null, null, null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {
                    String matching = cu.getString(cu.getColumnIndex("cat_ref_eng")) + cu.getString(cu.getColumnIndex("eng"));
                    int fav = cu.getInt(cu.getColumnIndex("fav"));
                    String fullText = matching + fav;
                    if (normalize(fullText).contains(normalize(search))) {
                        foundIds.add(cu.getInt(cu.getColumnIndex("_id")));
                    }
                } while (cu.moveToNext());
                cu.close();
            }
        } finally {
            closeDatabase();
        }

        return foundIds;
    }


    /**
     * Plain value holder filled by getHadith.
     */
    public static class Hadith {
        public String category;
        public String textEn;
        public String textAr;
        String textUr;
        public String narrator;
        String chapterEn;
        String chapterAr;
        String reference;
        int favorite;
    }

    /**
     * NFD splits an accented letter into its base letter plus a combining mark, and then every
     * non-ASCII character becomes "_". For example, "É" becomes "E" plus a mark, then "E_", then
     * "e_". Lower-casing uses the default locale.
     */
    private static String normalize(CharSequence input) {
        input = Normalizer.normalize(input, Normalizer.Form.NFD);
        String result = input.toString().replaceAll("[^\\p{ASCII}]", "_").toLowerCase();
        return result;
    }


    /**
     * The count is decremented before taking the lock. The lock then re-checks it because
     * openDatabase may have incremented it in between, and closing at that point would pull the
     * connection from under that caller.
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
     * Queries open the file directly through SQLiteDatabase.openDatabase, not through the helper's
     * getReadableDatabase or getWritableDatabase.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        // do nothing. Database is already created in the assets folder
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        // do nothing
    }

    /**
     * Turns an IOException into an Error after logging it, so a failed copy is not caught by catch
     * (Exception) blocks.
     */
    public void copyDatabase() {
        try {
            copyAssetDatabase();
        } catch (IOException e) {
            Log.e(DuaDatabase.class.toString(), "Copying error");
            throw new Error("Error copying database!");
        }
    }

    /**
     * Cached once non-empty; later calls skip the database. Rows are grouped by cat_ref_eng and
     * ordered by _id, and the contains check keeps each name once.
     */
    List<String> getCategories() {
        if (!this.categories.isEmpty()) {
            return this.categories;
        }
        openDatabase();
        try {
            Cursor cu = this.database.query("rabbana", new String[]{"cat_ref_eng"}, null, null, "cat_ref_eng", null, "_id");
            cu.moveToFirst();
            do {
                String catName = cu.getString(cu.getColumnIndex("cat_ref_eng"));
                if (!this.categories.contains(catName)) {
                    this.categories.add(catName);
                }
            } while (cu.moveToNext());
            cu.close();
            return this.categories;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Starts with a "mixed" entry whose third argument is null, then adds one entry per category
     * group. Each gets a numeric string "1", "2", ... by cursor position. Duplicates are skipped
     * as judged by CategoryItem's equality.
     */
    List<CategoryItem> getSections() {
        if (!this.sections.isEmpty()) {
            return this.sections;
        }
        CategoryItem item = new CategoryItem(this.context.getString(R.string.mixed_duas),this.context.getString(R.string.mixed_duasar), null);
        this.sections.add(item);
        openDatabase();
        try {
            Cursor cu = this.database.query("rabbana", new String[]{"cat_ref_eng", "cat_ref_ar"}, null, null, "cat_ref_eng", null, "_id");
            cu.moveToFirst();
            // Increments for every row, including skipped ones, so numbering follows the cursor
            // position.
            int i = 1;
            do {
                String catName = cu.getString(cu.getColumnIndex("cat_ref_eng"));
                String catNameUR = cu.getString(cu.getColumnIndex("cat_ref_ar"));
                CategoryItem section = new CategoryItem(catName, catNameUR , String.valueOf(i));
                if (!this.sections.contains(section)) {
                    this.sections.add(section);
                }
                i++;
            } while (cu.moveToNext());
            cu.close();
            // With only one category the list is [mixed, that category], size 2, and it is cut
            // back to the mixed entry alone.
            if (this.sections.size() == 2) {
                this.sections.clear();
                this.sections.add(item);
            }
            return this.sections;
        } finally {
            closeDatabase();
        }
    }

    public Collection<Integer> getIdsByCategory(String cat) {
        openDatabase();
        Collection<Integer> result = new ArrayList<>();
        try {
            // The category is passed as a bound argument; an unknown category yields an empty
            // collection.
            Cursor cu = this.database.query("rabbana", new String[]{"_id"}, "cat_ref_eng = ?", new String[]{cat},null, null, null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {
                    int n = cu.getInt(cu.getColumnIndex("_id"));
                    result.add(n);
                } while (cu.moveToNext());
                cu.close();
            }
        } finally {
            closeDatabase();
        }
        return result;
    }

    public int getCount() {
        openDatabase();
        // Counts rows by running a query over the whole table.
        int result = this.database.query("rabbana", null, null, null, null, null, null).getCount();
        closeDatabase();
        return result;
    }

}
