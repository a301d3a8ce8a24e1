package app.hadith;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Caches the last delivered result in data so it can be handed out again on a later onStartLoading() without
 * reloading.
 */
public abstract class DatabaseLoader<T> extends AsyncTaskLoader<T> {

    protected final HadithDatabase database;
    protected T data;

    public DatabaseLoader(Context context) {
        super(context);
        this.database = HadithDatabase.getInstance(context);
    }
    @Override
    public void deliverResult(T data) {
        if(isReset()) return;
        this.data = data;
        if (isStarted()){
            super.deliverResult(data);
        }
    }
    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();

        data = null;
    }
    @Override
    protected void onStartLoading(){
        // A cached result is delivered first; forceLoad() then runs only when takeContentChanged()
        // is true or nothing has been cached yet.
        if (data != null){
            deliverResult(data);
        }
        if(takeContentChanged() || data == null){
            forceLoad();
        }
    }
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
}
