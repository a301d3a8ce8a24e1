/*
 * Reads every row of the collection table on the loader's background thread and turns each into a
 * CollectionItem numbered from 1 in row order; DatabaseLoader caches and delivers the resulting
 * list.
 */
package app.hadith;

import android.content.Context;
import android.database.Cursor;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectionLoader extends DatabaseLoader<List<CollectionItem>> {

    public CollectionLoader(Context context) {
        super(context);
    }

    @Override
    public List<CollectionItem> loadInBackground() {
        Cursor cursor = null;
        ArrayList arrayList = null;
        try {
            cursor = database.getDatabase().rawQuery("select englishTitle, arabicTitle,hadithCount,bookCount from collection", null);
            if(cursor != null && cursor.moveToFirst()){
                arrayList = new ArrayList();
                // i is the number given to the current row and i2 the next one, so three rows get
                // 1, 2 and 3.
                int i = 1;
                while (true){
                    String englishTitle = cursor.getString(0);
                    String arabicTitle = cursor.getString(1);
                    int hadithCount = cursor.getInt(2);
                    int bookCount = cursor.getInt(3);
                    int i2 = i + 1;
                    arrayList.add(new CollectionItem(englishTitle, arabicTitle, hadithCount, bookCount, i));
                    if(!cursor.moveToNext()){
                        break;
                    }
                    i = i2;
                }
            }
        } catch (Exception e) {
            // After an error the list holds the rows read so far, or stays null if the failure
            // came before the first row.
            BaseActivity.handleError();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Null when the table has no rows.
        return arrayList;
    }
}
