package com.melsarix.toolkit.muslim.daily.truth.utils;

import android.content.Context;

import com.melsarix.toolkit.muslim.daily.truth.R;

/**
 * The one setting that every server address of the app is built on: the base URL
 * (scheme, host and port) put in front of the paths the code requests.
 */
public final class ServerConfig {
    public static final String KEY = "server_base_url";
    private static final String PREFS = "com.melsarix.toolkit.muslim.daily.truth.settings";

    private ServerConfig() {
    }

    public static String baseUrl(Context context) {
        // An address saved with set wins. Until one is saved, the string resource's base URL is
        // used.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY, context.getString(R.string.server_base_url));
    }

    public static void set(Context context, String baseUrl) {
        // apply writes to disk in the background, but a read made right after already sees the new
        // value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, baseUrl).apply();
    }
}
