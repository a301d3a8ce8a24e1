package quran.quran.loader;

import android.content.Context;

/**
 * Loader base that keeps the most recently delivered result and hands it
 * back again when loading is started.
 */
public abstract class ResultLoader<T> extends androidx.loader.content.AsyncTaskLoader<T> {

    /**
     * The result most recently passed to {@link #deliverResult(Object)}.
     */
    protected T result;


    public ResultLoader(Context context) {
        super(context);
    }

    /**
     * Results that arrive after isReset() reports true are dropped. Others are cached and passed on
     * only while isStarted() is true.
     */
    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            return;
        }

        // Keep the result so it can be delivered again later
        result = data;

        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onReset() {
        super.onReset();

        onStopLoading();

        // Drop the cached result
        result = null;
    }

    @Override
    protected void onStartLoading() {
        // If we have a result, deliver it immediately
        if (result != null) {
            deliverResult(result);
        }

        // Load again when takeContentChanged() reports a change or nothing is cached
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Builds the result; subclasses implement it and callers may also call it directly.
     */
    public abstract T load();

    @Override
    public T loadInBackground() {
        return load();
    }
}
