/*
 * Owns the app's SQLite database, whose single table file_details keys a file size by file name.
 * getInstance hands out one lazily built helper. Its constructor calls getWritableDatabase at
 * once, so SQLiteOpenHelper runs onCreate, and with it creates the table, when the helper is first
 * built rather than on a later query.
 */
package quran.quran;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileDetailsDbHelper extends SQLiteOpenHelper {

    private static FileDetailsDbHelper instance;

    private FileDetailsDbHelper(Context context) {
        super(context, "com.example.quran", null, 1);
        // create tables
        getWritableDatabase();
    }

    public static FileDetailsDbHelper getInstance(Context context) {
        if(instance == null){
            instance = new FileDetailsDbHelper(context);
        }
        return instance;
    }

    /**
     * IF NOT EXISTS keeps a repeated call harmless, and the transaction commits only if execSQL
     * returns without throwing.
     */
    private void createTables(SQLiteDatabase db){
        // create tables
        db.beginTransaction();
        try {
            String fileDetailsTable = "CREATE TABLE IF NOT EXISTS file_details(" +
                    "file_name TEXT(1000) PRIMARY KEY," +
                    "file_size INTEGER " +
                    ")";
            db.execSQL(fileDetailsTable);
            db.setTransactionSuccessful();
        } finally{
            db.endTransaction();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
