package app.hadith;

import android.content.Context;

/**
 * Caches the last delivered result in data so it can be handed out again on a later n() without
 * reloading.
 */
public abstract class DatabaseLoader<T> extends b.k.b.a_2<T> {

    protected final HadithDatabase database;
    protected T data;

    public DatabaseLoader(Context context) {
        super(context);
        this.database = HadithDatabase.getInstance(context);
    }
    @Override
    public void b(T data) {
        if(g()) return;
        this.data = data;
        if (h()){
            super.b(data);
        }
    }
    @Override
    protected void m() {
        super.m();
        o();

        data = null;
    }
    @Override
    protected void n(){
        // A cached result is delivered first; e() then runs only when t() is true or nothing has
        // been cached yet.
        if (data != null){
            b(data);
        }
        if(t() || data == null){
            e();
        }
    }
    @Override
    protected void o() {
        b();
    }
}
