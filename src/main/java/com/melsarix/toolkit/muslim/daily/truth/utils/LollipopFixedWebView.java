/*
 * Hands WebView a context that, on API 21 and 22 only, is a configuration context built from an
 * empty Configuration. All three constructors pass their context through this helper.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class LollipopFixedWebView extends WebView {
    public LollipopFixedWebView(Context context) {
        super(createConfigContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(createConfigContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle) {
        super(createConfigContext(context), attrs, defStyle);
    }

    /**
     * NewApi is suppressed because createConfigurationContext is reached only under the version
     * check. On other versions, or if it throws, the caller's context is returned unchanged.
     */
    @SuppressLint("NewApi")
    private static Context createConfigContext(Context context) {
        try {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                Configuration configuration = new Configuration();
                return context.createConfigurationContext(configuration);
            }
        } catch (Exception ex) {
        }
        return context;
    }
}
