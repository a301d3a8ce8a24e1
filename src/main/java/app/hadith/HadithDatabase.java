/*
 * Keeps one SQLiteDatabase for the app, opened from hadith.db in a downloads subfolder of the
 * app's external Downloads files folder. getInstance builds a single helper from the application
 * context, and construction already opens the file, so getDatabase returns an open database
 * afterwards. On first open the file is copied from the bundled hadith.db asset. The schema comes
 * entirely from that asset, so onCreate and onUpgrade do nothing.
 */
package app.hadith;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class HadithDatabase extends SQLiteOpenHelper  {
    private static HadithDatabase instance = null;

    public SQLiteDatabase database;
    public Context context;
    public static String databasePath;

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i2) {
    }

    private HadithDatabase(Context context2, String str) {
        super(context2, str, null, 1);
        context = context2;
        context2.getPackageName();
        // Static and set by each construction; the file name hadith.db is appended at every use.
        databasePath = new File(context2.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "/downloads").getAbsolutePath();

        openDatabase(context2);
    }

    public static HadithDatabase getInstance(Context context2) {
        if (instance == null) {
            instance = new HadithDatabase(context2.getApplicationContext(), "hadith.db");
        }
        return instance;
    }

    public void prepareDatabase(Context context2) {
        if (!databaseExists()) {
            // Creates or opens the helper's own internal hadith.db, separate from the copied file.
            getReadableDatabase();
            try {
                copyDatabaseFromAssets();
            } catch (IOException e) {
                Log.e(HadithDatabase.class.toString(), "Copying error");
                // Turns a copy failure into an Error, so openDatabase and getInstance fail as
                // well.
                throw new Error("Error copying database!");
            }
        } else {
            Log.i(HadithDatabase.class.toString(), "Database already exists");
        }
    }

    public boolean databaseExists() {
        SQLiteDatabase sQLiteDatabase = null;
        try {
            // Flag 1 is OPEN_READONLY; any failure to open, a missing file included, counts as
            // absent and leads to a fresh copy.
            sQLiteDatabase = SQLiteDatabase.openDatabase(databasePath + "/hadith.db", null, 1);
        } catch (SQLException e) {
            Log.e(HadithDatabase.class.toString(), "Error while checking db");
        }
        if (sQLiteDatabase != null) {
            sQLiteDatabase.close();
        }
        return sQLiteDatabase != null;
    }

    public SQLiteDatabase openDatabase(Context context2) {
        String str = databasePath + "/hadith.db";
        if (database == null) {
            prepareDatabase(context2);
            // Flag 0 opens read-write; the handle is kept and returned by later calls.
            database = SQLiteDatabase.openDatabase(str, null, 0);
        }
        return database;
    }

    public void copyDatabaseFromAssets() throws IOException {
        InputStream open = context.getAssets().open("hadith.db");
        String str = databasePath + "/hadith.db";
        // A fresh install has no downloads folder yet.
        new File(databasePath).mkdirs();
        FileOutputStream fileOutputStream = new FileOutputStream(str);
        // Copies in 1024-byte chunks until read reports no more data.
        byte[] buffer = new byte[1024];
        while (true) {
            int read = open.read(buffer);
            if (read > 0) {
                fileOutputStream.write(buffer, 0, read);
            } else {
                fileOutputStream.close();
                open.close();
                return;
            }
        }
    }

    public SQLiteDatabase getDatabase() {
        return this.database;
    }

    @Override
    public synchronized void close() {
        SQLiteDatabase sQLiteDatabase = this.database;
        if (sQLiteDatabase != null) {
            sQLiteDatabase.close();
        }
        super.close();
    }
}
