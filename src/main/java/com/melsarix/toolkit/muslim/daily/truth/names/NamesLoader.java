/*
 * Reads the list of names from a JSON asset named after the current locale's language code, for
 * example "fr.json", and parses it with Gson into a NameList. The result is kept in a static
 * field, so every NamesLoader shares one list and getNames parses only while that list is still
 * null.
 */
package com.melsarix.toolkit.muslim.daily.truth.names;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.GsonBuilder;
import com.melsarix.toolkit.muslim.daily.truth.utils.AppUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class NamesLoader {
    private static String jsonCache;
    public static List<Name> names;
    public final Context context;

    public NamesLoader(Context context) {
        this.context = context;
    }

    public List<Name> getNames() {
        if (names == null) {
            loadNames();
        }
        return names;
    }

    public void loadNames() {
        try {
            String language = AppUtils.getLocale(this.context).getLanguage();
            AssetManager assetManager = this.context.getAssets();
            InputStream is = assetManager.open(language+".json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String json = new String(buffer, "UTF-8");
            names = new GsonBuilder().serializeNulls().create().fromJson(json, NameList.class).getNames();
        } catch (IOException e) {
            // Fall back to the English list
            try {
                // Only an IOException, such as no asset for the language, reaches this fallback;
                // if en.json also fails, names stays null and the next getNames call tries again.
                AssetManager assetManager = this.context.getAssets();
                InputStream is = assetManager.open("en.json");
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                is.close();
                jsonCache = new String(buffer, "UTF-8");
                names = new GsonBuilder().serializeNulls().create().fromJson(jsonCache, NameList.class).getNames();
            } catch (Exception exception) {
            }
        }
    }
}
