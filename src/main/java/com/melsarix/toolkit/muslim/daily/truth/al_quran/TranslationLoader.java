/*
 * Reads the translation catalogue from the trs.json asset with Gson and regroups it into one
 * static cached list. The order is a "header" marker, then the translations found in the downloads
 * folder (plus en.ahmedraza.db, always counted as present) sorted by language. A "footer" marker
 * follows, then the remaining translations sorted by language. getTranslations parses only while
 * the cache is null. buildTranslationList can also take an already grouped list with
 * headerandfooter true to strip the old markers and regroup it.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import android.os.Environment;

import com.google.gson.GsonBuilder;
import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TranslationLoader {
    private static List<Translation> cachedTranslations;
    /**
     * Orders by language text only; Collections.sort is stable, so entries with equal language
     * keep their input order. The markers are never sorted, since they have no language.
     */
    final static Comparator<Translation> hashComparator = new Comparator<Translation>() {
        @Override
        public int compare(Translation arg0, Translation arg1) {
            return arg0.getLanguage().compareTo(arg1.getLanguage());
        }
    };
    private final TranslationDownloadActivity activity;
    static File downloadDir;

    // Builds the list as: "header" marker, downloaded translations, "footer" marker, remaining translations.
    public static List<Translation> buildTranslationList(List<Translation> list, TranslationDownloadActivity activity2, boolean headerandfooter) {
        // With true, the first element is removed unchecked as the header, then the first entry
        // named "footer" is removed. Example: [header, A, footer, B] becomes [A, B] before
        // regrouping.
        if (headerandfooter) {
            list.remove(0);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getDbName().equals("footer")) {
                    list.remove(i);
                    break;
                }
            }
        }
        AppPreferences.getDownloadedTranslations();
        // The directory is computed once from the first activity passed and reused by every later
        // call.
        if (downloadDir == null) {
            downloadDir = new File(activity2.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/downloads");
        }
        int size = list.size();
        List<Translation> list2 = new ArrayList(size);
        List arrayList = new ArrayList();
        List<Translation> list3 = new ArrayList(size);
        for (int i2 = 0; i2 < size; i2++) {
            Translation translation = (Translation) list.get(i2);
            File f = new File(downloadDir, translation.getDbName());
            // Example: with files for A and C in the folder, the result is [header, A, C, footer,
            // B, en.ahmedraza.db's others], with en.ahmedraza.db in the first group even without a
            // file.
            if (f.exists() || translation.getDbName().equals("en.ahmedraza.db")) {
                arrayList.add(translation);
            } else {
                list3.add(translation);
            }
        }
        Collections.sort(arrayList, hashComparator);
        Translation translation2 = new Translation();
        translation2.setDbName("header");
        list2.add(translation2);
        list2.addAll(arrayList);
        Translation translation3 = new Translation();
        translation3.setDbName("footer");
        list2.add(translation3);
        Collections.sort(list3, hashComparator);
        list2.addAll(list3);
        // The cache is replaced on every call, so getTranslations returns the most recent
        // grouping.
        cachedTranslations = list2;
        return list2;
    }

    TranslationLoader(TranslationDownloadActivity activity2) {
        activity = activity2;
    }

    private void loadTranslations() {
        InputStream stream = null;
        try {
            stream = activity.getAssets().open("trs.json");
            // The raw JSON has no marker entries, so headerandfooter is false here.
            cachedTranslations = buildTranslationList(((TranslationsResponse) new GsonBuilder().serializeNulls().create().fromJson(new InputStreamReader(stream), TranslationsResponse.class)).getTranslations(),activity,false);
            try {
                stream.close();
            } catch (Exception e) {
            }
        } catch (IOException ignored) {
        } catch (Throwable th) {
            try {
                stream.close();
            } catch (Exception e2) {
            }
            throw th;
        }
    }

    public List<Translation> getTranslations() {
        if (cachedTranslations == null) {
            loadTranslations();
        }
        return cachedTranslations;
    }
}
