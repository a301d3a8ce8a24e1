package com.melsarix.toolkit.muslim.daily.truth.utils.rating;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

/**
 * All state lives in one private SharedPreferences file: first-start time (".days"), launch count
 * (".launches") and enabled flag (".show").
 */
class AppRater {

    private static final String DB_PREFIX = "com.kila.apprater_dialog.lars";
    private final Context context;

    /**
     * Every instance records the first-start time if it is missing, so the time checks always have
     * a value after construction.
     */
    AppRater(Context context) {
        this.context = context;
        initFirstLaunch();
    }

    @Deprecated
    private boolean isDaysElapsed(int daysCount) {
        long dateFirstStart = context.getSharedPreferences(DB_PREFIX + ".prefs", Context.MODE_PRIVATE).getLong(DB_PREFIX + ".days", -1);
        //Check if there is no first start date or threshold has not passed and doesn't display the dialog
        return (dateFirstStart != -1 && System.currentTimeMillis() >= dateFirstStart + (daysCount * 24 * 60 * 60 * 1000));
    }

    /**
     * Example: launchCount 3 and interval 2 are met at stored counts 3, 5, 7 and so on, never
     * below 3.
     */
    private boolean isLaunchCountMet(int launchCount, int launchInterval) {
        long numLaunches = context.getSharedPreferences(DB_PREFIX + ".prefs", Context.MODE_PRIVATE).getLong(DB_PREFIX + ".launches", 0); // Get number of launches
        return numLaunches >= launchCount && (numLaunches - launchCount) % launchInterval ==0; // Check if app is started enough times
    }

    /**
     * -1 means no start time was recorded, which blocks the dialog. The delay is converted to ms;
     * for example, 2 DAYS becomes 172800000.
     */
    private boolean isTimeElapsed(TimeUnit timeUnit, long timeValue) {
        long dateFirstStart = context.getSharedPreferences(DB_PREFIX + ".prefs", Context.MODE_PRIVATE).getLong(DB_PREFIX + ".days", -1);
        //Check if there is no first start date or threshold has not passed and doesn't display the dialog
        return (dateFirstStart != -1 && System.currentTimeMillis() >= dateFirstStart + (TimeUnit.MILLISECONDS.convert(timeValue, timeUnit)));
    }

    private void initFirstLaunch() {
        SharedPreferences perf = context.getSharedPreferences(DB_PREFIX + ".prefs", Context.MODE_PRIVATE);
        // -1 is the "never recorded" sentinel, so the first launch time is written only once.
        if (perf.getLong(DB_PREFIX + ".days", -1) == -1) { // Store install date - firstLaunch - if not yet in preferences file
            perf.edit().putLong(DB_PREFIX + ".days", System.currentTimeMillis()).apply();
        }
    }

    private boolean isShowEnabled() {
        return context.getSharedPreferences(DB_PREFIX + ".prefs", Context.MODE_PRIVATE)
                .getBoolean(DB_PREFIX + ".show", true);
    }

    void disableRating() {
        context.getSharedPreferences(DB_PREFIX + ".prefs", Context.MODE_PRIVATE)
                .edit().putBoolean(DB_PREFIX + ".show", false).apply(); // Display is disabled if this button is pressed
    }

    /**
     * A non-null timeUnit selects the setDelay() path; otherwise the day count is used. All three
     * conditions must hold.
     */
    boolean shouldShowDialog(int daysCount, TimeUnit timeUnit, long timeValue, int launchCount, int launchInterval) {

        if (timeUnit!=null){
            return isTimeElapsed(timeUnit, timeValue) && isLaunchCountMet(launchCount, launchInterval) && isShowEnabled();
        }else {
            return isDaysElapsed(daysCount) && isLaunchCountMet(launchCount, launchInterval) && isShowEnabled();
        }
    }

    void incrementLaunches() {
        // Increment launch counter
        long numLaunches = context.getSharedPreferences(DB_PREFIX + ".prefs", Context.MODE_PRIVATE).getLong(DB_PREFIX + ".launches", 0);
        context.getSharedPreferences(DB_PREFIX + ".prefs", Context.MODE_PRIVATE).edit().putLong(DB_PREFIX + ".launches", numLaunches + 1).apply();
    }
    public void resetLaunches() {
        context.getSharedPreferences(DB_PREFIX + ".prefs", Context.MODE_PRIVATE)
                .edit().putLong(DB_PREFIX + ".launches", 0).apply(); // Reset launch counter
    }
}
