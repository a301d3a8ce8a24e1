/*
 * Wraps one app-wide SharedPreferences file held in a static field. The constructor opens it only
 * once, and the static methods read the theme and a never-warn-again flag through it, so an
 * instance must be created before any of them runs.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils.qibla;

import android.content.Context;
import android.content.SharedPreferences;

public class CalibrationHelper {

    public static String NEVER_WARN_AGAIN = "NEVER_WARN_AGAIN";

    private static SharedPreferences prefs;

    public CalibrationHelper(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("com.melsarix.toolkit.muslim.daily.truth.settings", 0);
        }
    }

    public static int getTheme() {
        return prefs.getInt("THEME", 0);
    }

    public static void setNeverWarnAgain() {

            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(NEVER_WARN_AGAIN, true);
            editor.commit();

    }

    public static boolean shouldWarn(){
        return !prefs.getBoolean(NEVER_WARN_AGAIN, false);
    }
}
