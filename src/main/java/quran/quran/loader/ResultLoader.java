package quran.quran.loader;

import android.content.Context;

/**
 * Loader base that keeps the most recently delivered result and hands it
 * back again when loading is started.
 */
public abstract class ResultLoader<T> extends b.k.b.a_2<T> {

    /**
     * The result most recently passed to {@link #b(Object)}.
     */
    protected T result;


    public ResultLoader(Context context) {
        super(context);
    }

    /**
     * Results that arrive after g() reports true are dropped. Others are cached and passed on only
     * while h() is true.
     */
    @Override
    public void b(T data) {
        if (g()) {
            return;
        }

        // Keep the result so it can be delivered again later
        result = data;

        if (h()) {
            super.b(data);
        }
    }

    @Override
    protected void m() {
        super.m();

        o();

        // Drop the cached result
        result = null;
    }

    @Override
    protected void n() {
        // If we have a result, deliver it immediately
        if (result != null) {
            b(result);
        }

        // Load again when t() reports a change or nothing is cached
        if (t() || result == null) {
            e();
        }
    }

    @Override
    protected void o() {
        b();
    }
}
