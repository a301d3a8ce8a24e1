/*
 * Static helpers for the prayer-times app: rendering a view to a bitmap, highlighting search
 * matches in spannable text, formatting numbers, months and weekdays, unpacking the hadith
 * archive, and checking network and running services. City detection starts at ensureCityDetected,
 * which calls detectCityFromLocation only when no city name is stored. That method
 * reverse-geocodes the stored location off the main thread, saves the city, then refreshes the
 * home-screen widgets and the toolbar and fragment location views, handing off to CityLookup when
 * no name is found. State is shared through static fields: the cached NumberFormat, the last
 * Toast, and the static views on MosqueActivity and NamazFragment that the update methods write
 * into.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils;

import android.app.ActivityManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.wellelio.NamazNotificationWidgetService;
import com.wellelio.starter.ServiceStarter;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.fragments.MosqueActivity;
import com.melsarix.toolkit.muslim.daily.truth.fragments.NamazFragment;
import com.melsarix.toolkit.muslim.daily.truth.widget.NamazWidgetDarkProvider;
import com.melsarix.toolkit.muslim.daily.truth.widget.NamazWidgetHomeCardProvider;
import com.melsarix.toolkit.muslim.daily.truth.widget.NamazWidgetProvider;
import com.melsarix.toolkit.muslim.daily.truth.widget.NamazWidgetRedTransparentProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@SuppressWarnings("ALL")
public class NamazUtils {

    /**
     * Built by formatLocalizedNumber from the locale at its first call and then reused, so a later
     * change of device locale is not picked up while the process lives.
     */
    static NumberFormat numberFormat;
    /**
     * Holds the last toast from showToast so the next call can cancel it; rapid calls replace the
     * message instead of queueing several.
     */
    private static Toast toast;

    static {
        Color.parseColor("#b4dab5");
    }

    /**
     * Draws into a new ARGB_8888 bitmap of the given size; note the parameter order is height then
     * width, while createBitmap takes width first. The background is painted first, or plain white
     * when the view has none, so see-through areas come out white rather than transparent.
     */
    public static Bitmap renderViewToBitmap(View view, int height, int width) {
        Bitmap returnedBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return returnedBitmap;
    }

    /**
     * Like highlightSpannable, but matching ignores case, apostrophes and hyphens, so "dont" finds
     * "don't". Spans are added in place on originalText and that same object is returned; any
     * exception is swallowed, keeping whatever spans were already set. Matches are found in the
     * normalized string, whose indices sit one lower for each removed apostrophe or hyphen before
     * them, so the loops below map them back to originalText positions.
     */
    public static SpannableString highlightSpannableString(CharSequence searchTerm, SpannableString originalText, int highlightColor) {
        try {
            // Normalize the original text and search term by removing apostrophes and hyphens
            String normalizedOriginalText = originalText.toString().toLowerCase().replace("'", "").replace("-", "");
            String normalizedSearchTerm = searchTerm.toString().toLowerCase().replace("'", "").replace("-", "");

            // Check if normalizedSearchTerm is empty, if so, return the original text
            if (normalizedSearchTerm.isEmpty()) {
                return originalText;
            }

            // Example: text "don't go", term "go": the normalized text is "dont go", giving index
            // 5; the loop meets the apostrophe at 3 and raises startIndex to 6, which is where
            // "go" starts in the real text. The bound is re-read on each pass, so characters newly
            // brought into range are checked too.
            int startIndex = normalizedOriginalText.indexOf(normalizedSearchTerm);
            if (startIndex != -1) {
                // Adjust startIndex considering skipped apostrophes and hyphens in the original text
                for (int i = 0; i < startIndex; i++) {
                    if (originalText.toString().toLowerCase().charAt(i) == '\'' || originalText.toString().toLowerCase().charAt(i) == '-') {
                        startIndex++;
                    }
                }

                // Each pass highlights one match and then searches again from end; the loop stops
                // when indexOf returns -1.
                while (startIndex >= 0) {
                    // Clamped to the text length so setSpan is never handed an index past the end.
                    int start = Math.min(startIndex, originalText.length());
                    int end = Math.min(startIndex + normalizedSearchTerm.length(), originalText.length());

                    // Adjust end index considering skipped apostrophes and hyphens in the original text
                    for (int i = start; i < end; i++) {
                        if (originalText.charAt(i) == '\'' || originalText.charAt(i) == '-') {
                            end++;
                        }
                    }

                    // A background span plus a white foreground span mark each match;
                    // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge unhighlighted.
                    originalText.setSpan(new BackgroundColorSpan(highlightColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    originalText.setSpan(new ForegroundColorSpan(Color.WHITE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Update startIndex for the next search
                    startIndex = normalizedOriginalText.indexOf(normalizedSearchTerm, end);
                }
            }
        } catch (Exception ex) {
        }

        return originalText;
    }

    /**
     * Every occurrence of the lower-cased term in the lower-cased text gets the background colour
     * and white text, applied in place to originalText. An empty term or no match returns the text
     * untouched. Matches never overlap because each search resumes at the end of the previous one:
     * "aa" in "aaaa" marks 0–2 and 2–4.
     */
    public static Spanned highlightSpannable(CharSequence searchTerm, Spannable originalText, int highlightColor) {
        // convert to lower case for a more flexible search
        String s = searchTerm.toString().toLowerCase();
        if (s.isEmpty())
            return originalText;
        String originalTexts = originalText.toString().toLowerCase();
        int start = originalTexts.indexOf(s);

        if (start < 0)
            return originalText;

        int end;
        for (; start >= 0; start = originalTexts.indexOf(s, end)) {
            int spanStart = Math.min(start, originalText.length());
            // Clamped to the original length, since lower-casing can change a string's length for
            // some characters.
            end = Math.min(start + s.length(), originalText.length());

            originalText.setSpan(new BackgroundColorSpan(highlightColor), spanStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            originalText.setSpan(new ForegroundColorSpan(Color.WHITE), spanStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return originalText;
    }

    /**
     * The day number with its English ordinal suffix: 1st, 2nd, 3rd, 4th, 11th, 12th, 13th, 21st.
     */
    public static String withOrdinalSuffix(int number) {
        // Checked before the last digit, so 11, 12, 13, 111 and 112 get "th" rather than "st",
        // "nd" or "rd". Negative input gives negative remainders in Java, so -1 falls to the
        // default and becomes "-1th".
        if (number % 100 >= 11 && number % 100 <= 13) {
            return number + "th";
        }
        switch (number % 10) {
            case 1:
                return number + "st";
            case 2:
                return number + "nd";
            case 3:
                return number + "rd";
            default:
                return number + "th";
        }
    }

    public static String toDecimalString(int integer) {
        // Formats through String.format with the default locale and no grouping flag, so 1448
        // becomes "1448".
        String formattedInteger = String.format("%d", integer);
        return formattedInteger;
    }

    public static String formatLocalizedNumber(int number, Context context) {
        //If numberFormat has not been initialised yet, initialise it with a user's locale
        if (numberFormat == null) {
            Configuration configuration = context.getResources().getConfiguration();
            Locale locale = configuration.locale;
            numberFormat = NumberFormat.getInstance(locale);
            // Years and days are shown through this too: "1448", not "1,448".
            numberFormat.setGroupingUsed(false);
        }

        // With grouping switched off above, 1448 comes out as "1448"; every caller shares the one
        // cached formatter.
        return numberFormat.format(number);
    }

    /**
     * Maps a collection's display name to its short key. Matching is exact and case-sensitive; any
     * unlisted name returns null, and a null argument throws NullPointerException from the String
     * switch.
     */
    public static String getHadithBookKey(String localHadithName) {
        switch (localHadithName) {
            case "Sahih al-Bukhari":
                return "bukhari";

            case "Sahih Muslim":
                return "muslim";

            case "Sunan an-Nasa'i":
                return "nasai";

            case "Sunan Abi Dawud":
                return "dawud";

            case "Jami` at-Tirmidhi":
                return "trimidhi";

            case "Sunan Ibn Majah":
                return "majah";

            case "Muwatta Malik":
                return "malik";

            case "40 Hadith Nawawi":
                return "nawawi";

            case "Riyad as-Salihin":
                return "riyad";

            case "Al-Adab Al-Mufrad":
                return "mufradi";

            case "40 Hadith Qudsi":
                return "qudsi";

            case "Shama'il Muhammadiyah":
                return "shama";

            case "Bulugh al-Maram":
                return "maram";
        }

        return null;
    }

    /**
     * Base64-decodes the input with NO_WRAP, decrypts it with Blowfish keyed by the key string's
     * bytes in the platform default charset, and turns the result back into a String the same way.
     * Any failure, such as bad Base64 or a wrong key, is logged and a fixed download address is
     * returned, so callers get a non-null string either way.
     */
    public static String decryptBlowfish(String encryptedUrl, String secretKey) {
        try {
            byte[] encryptedBytes = Base64.decode(encryptedUrl, Base64.NO_WRAP);

            SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(), "Blowfish");
            Cipher cipher = Cipher.getInstance("Blowfish");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

            return new String(decryptedBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "https://downloads.example/work/master/hadith.zip";
    }

    /**
     * Detection runs only when no name is stored; a saved name, even an old one, is kept as is.
     */
    public static void ensureCityDetected(Context context) {
        String locationName = PreferenceStore.getLocationName();
        if (locationName == null || locationName.equals("")) {
            detectCityFromLocation(context);
        }
    }

    public static void showToast(Context context, int messageId) {
        // Cancelling the previous toast is guarded so a failure there cannot stop the new one from
        // showing.
        if (toast != null) {
            try {
                toast.cancel();
            } catch (Exception ignored) {
            }
        }
        toast = Toast.makeText(context, context.getString(messageId), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * True when the current month spans six week rows under the default locale's week rules; with
     * weeks starting on Sunday, a 31-day month that begins on Saturday runs 1, 2–8, 9–15, 16–22,
     * 23–29, 30–31.
     */
    public static boolean hasSixWeeksInMonth() {
        return (Calendar.getInstance().getActualMaximum(Calendar.WEEK_OF_MONTH) == 6);
    }

    /**
     * Extract hadith db from zip-file
     */
    public static boolean extractHadithDb(Context context, File archive) {
        try {
            // The child path resolves under the app's external Downloads folder. If the
            // "downloads" subfolder does not exist, opening the output throws
            // FileNotFoundException, which the outer catch turns into false.
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "/downloads/hadith.db");

            ZipInputStream zipinputstream;
            ZipEntry zipentry;

            zipinputstream = new ZipInputStream(new BufferedInputStream(new FileInputStream(archive)));


            // Only the first entry is read; later entries are ignored, and an archive with no
            // entries returns false.
            zipentry = zipinputstream.getNextEntry();
            if (zipentry == null)
                return false;

            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            try {
                // ZipInputStream.read returns -1 at the end of the current entry, so this copies
                // exactly the first entry's bytes.
                while ((len = zipinputstream.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                out.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                file.delete();
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                file.delete();
                return false;
            } finally {
                // Runs even after the returns above, so both streams are closed on the copy's
                // success and failure paths.
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    zipinputstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                // The archive is deleted on every path, success or failure, so a failed extraction
                // needs a fresh download.
                archive.delete();
            } catch (Exception e) {
            }
        }

        // I/O errors during the copy delete the cut-short file and return false, as do failures to
        // open the archive or output file.
        return true;
    }

    /**
     * Compares the fully qualified class name with each entry the ActivityManager reports;
     * synchronized on the class, so concurrent callers run one at a time.
     */
    public static synchronized boolean isServiceRunning(Context context, String serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String[] getUriDisplayInfo(Uri uri, Context c) {
        String filename = "";

        String path = uri.getPath();
        if (path.equals("/system/ringtone"))
            return new String[]{c.getString(R.string.default_ringtone), path};

        String scheme = uri.getScheme();
        if (scheme.equals("file")) {
            filename = uri.getLastPathSegment();
        } else if (scheme.equals("content")) {
            String[] proj = {MediaStore.Audio.AudioColumns.TITLE};
            Cursor cursor = c.getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null && cursor.getCount() != 0) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE);
                cursor.moveToFirst();
                filename = cursor.getString(columnIndex);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return new String[]{filename, uri.getPath()};
    }

    /**
     * Takes Calendar day constants (SUNDAY = 1 through SATURDAY = 7); anything else yields "". The
     * labels are fixed English, not localized.
     */
    public static String getWeekdayAbbrev(int dayOfWeek) {
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                return "Mon";
            case Calendar.TUESDAY:
                return "Tue";
            case Calendar.WEDNESDAY:
                return "Wed";
            case Calendar.THURSDAY:
                return "Thu";
            case Calendar.FRIDAY:
                return "Fri";
            case Calendar.SATURDAY:
                return "Sat";
            case Calendar.SUNDAY:
                return "Sun";
            default:
                return "";
        }
    }


    /**
     * Expects Calendar month constants, which are zero-based (JANUARY = 0), unlike
     * getHijriMonthName, which takes 1 to 12; out-of-range values give "".
     */
    public static String getGregorianMonthName(int monthNumber, Context context) {
        switch (monthNumber) {
            case Calendar.JANUARY:
                return context.getString(R.string.month1g);
            case Calendar.FEBRUARY:
                return context.getString(R.string.month2g);
            case Calendar.MARCH:
                return context.getString(R.string.month3g);
            case Calendar.APRIL:
                return context.getString(R.string.month4g);
            case Calendar.MAY:
                return context.getString(R.string.month5g);
            case Calendar.JUNE:
                return context.getString(R.string.month6g);
            case Calendar.JULY:
                return context.getString(R.string.month7g);
            case Calendar.AUGUST:
                return context.getString(R.string.month8g);
            case Calendar.SEPTEMBER:
                return context.getString(R.string.month9g);
            case Calendar.OCTOBER:
                return context.getString(R.string.month10g);
            case Calendar.NOVEMBER:
                return context.getString(R.string.month11g);
            case Calendar.DECEMBER:
                return context.getString(R.string.month12g);
            default:
                return "";
        }
    }


    /**
     * From Android N the configuration holds a locale list whose first entry is the user's top
     * choice; older versions expose only the single locale field.
     */
    public static Locale getCurrentLocale(Context context) {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        Configuration config = context.getResources().getConfiguration();
        if (currentApiVersion >= Build.VERSION_CODES.N)
            return config.getLocales().get(0);

        return config.locale;
    }


    /**
     * Writes the stored city into the toolbar views kept as static fields on MosqueActivity; they
     * are null while that screen is not set up, hence the checks. A missing or empty name clears
     * the text and hides the icon, and any exception is swallowed.
     */
    public static void updateCityViews() {
        try {
            String locationName = PreferenceStore.getLocationName();

            if (locationName != null && !locationName.equals("") && MosqueActivity.toolbarLocation != null) {
                MosqueActivity.toolbarLocation.setText(locationName);

                // The text has already been set when the icon is missing, so returning here only
                // skips the icon.
                if (MosqueActivity.toolbarLocationImage == null)
                    return;
                MosqueActivity.toolbarLocationImage.setVisibility(View.VISIBLE);
            } else {
                if (MosqueActivity.toolbarLocation != null) {

                    MosqueActivity.toolbarLocation.setText("");
                }
                if (MosqueActivity.toolbarLocationImage == null)
                    return;
                MosqueActivity.toolbarLocationImage.setVisibility(View.GONE);
            }
        } catch (Exception ignored) {
        }
    }


    /**
     * Takes 1-based Hijri month numbers; 0 or anything above 12 gives "".
     */
    public static String getHijriMonthName(int monthNumber, Context context) {
        switch (monthNumber) {
            case 1:
                return context.getString(R.string.month1);
            case 2:
                return context.getString(R.string.month2);
            case 3:
                return context.getString(R.string.month3);
            case 4:
                return context.getString(R.string.month4);
            case 5:
                return context.getString(R.string.month5);
            case 6:
                return context.getString(R.string.month6);
            case 7:
                return context.getString(R.string.month7);
            case 8:
                return context.getString(R.string.month8);
            case 9:
                return context.getString(R.string.month9);
            case 10:
                return context.getString(R.string.month10);
            case 11:
                return context.getString(R.string.month11);
            case 12:
                return context.getString(R.string.month12);
            default:
                return "";
        }
    }

    /**
     * Mirrors updateCityViews for the static views on NamazFragment, but without a try/catch, so
     * an exception thrown while updating these views reaches the caller.
     */
    public static void updateFragmentCityViews() {
        String locationName = PreferenceStore.getLocationName();

        if (locationName != null && !locationName.equals("") && NamazFragment.locationTextView != null) {
            NamazFragment.locationTextView.setText(locationName);
            if (NamazFragment.locationImageView == null)
                return;
            NamazFragment.locationImageView.setVisibility(View.VISIBLE);
        } else {
            if (NamazFragment.locationTextView != null) {

                NamazFragment.locationTextView.setText("");
            }
            if (NamazFragment.locationImageView == null)
                return;
            NamazFragment.locationImageView.setVisibility(View.GONE);
        }
    }


    /**
     * True only when an active network exists and reports itself connected; any exception, such as
     * a SecurityException when the network-state permission is not granted, yields false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {

            ConnectivityManager connectivityManager
                    = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Abbreviates the Hijri month name: a one-word name gives its first three characters, and a
     * name with spaces joins the first three characters of its first two words with a hyphen, so
     * "Abcd Efgh" becomes "Abc-Efg". Words after the second are dropped.
     */
    public static String getShortMonthLabel(int monthNumber, Context context) {
        String name = getHijriMonthName(monthNumber, context);
        String[] names = name.split(" ");
        if (names.length == 1)
            return name.substring(0, 3);

        return names[0].substring(0, 3) + "-" + names[1].substring(0, 3);


    }


    /**
     * Offline, the user is told and the city is cleared. Online, a background task
     * reverse-geocodes the stored location; onPostExecute then runs on the main thread and tries
     * locality, sub-locality, admin area, sub-admin area and feature name in that order, keeping
     * the first non-empty one. Any exception while starting either path is swallowed.
     */
    public static void detectCityFromLocation(final Context context) {
        try {


            if (isNetworkAvailable(context)) {
                new AsyncTask<Void, Integer, List<Address>>() {
                    @Override
                    protected List<Address> doInBackground(Void... params) {
                        // get the saved location of the device
                        Location location = PreferenceStore.getLocation();
                        // The default locale makes the returned place names follow the device
                        // language.
                        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
                        List<Address> addresses = null;
                        if (location != null) {
                            try {
                                // Asks for one result at most; any failure is logged and leaves
                                // addresses null, which onPostExecute treats as no result.
                                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        return addresses;
                    }

                    @Override
                    protected void onPostExecute(List<Address> addresses) {
                        boolean cityDidntWork = false;
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            String city = address.getLocality();
                            if (city == null || city.equals(""))
                                city = address.getSubLocality();

                            if (city == null || city.equals("")) {
                                city = address.getAdminArea();
                            }

                            if (city == null || city.equals("")) {
                                city = address.getSubAdminArea();
                            }

                            if (city == null || city.equals("")) {
                                city = address.getFeatureName();
                            }

                            // Only null leads to the fallback; an empty feature name at the end of
                            // the chain is still saved as the city.
                            if (city != null) {

                                // Saved before the refreshes below, because the widgets and both
                                // view updaters read the name back from PreferenceStore.
                                PreferenceStore.setLocationCity(city);

                                refreshWidgets(context);

                                NamazUtils.updateFragmentCityViews();
                                NamazUtils.updateCityViews();


                                Calendar cal = Calendar.getInstance(addresses.get(0).getLocale());
                                if (cal.getTimeZone() == null) {
                                    TimeZone.getDefault();
                                }

                                try {

                                    // With the force-athan widget setting on, ServiceStarter is
                                    // started again; errors are ignored so the saved city stands.
                                    if (PrayerSettingsDatabase.isWidgetForceAthanEnabled()) {
                                        ServiceStarter.start(context);
                                    }

                                } catch (Exception e) {

                                }

                            } else {
                                cityDidntWork = true;
                            }


                        } else {
                            cityDidntWork = true;
                        }

                        // When the geocoder gave no address or no name, the stored coordinates are
                        // handed to CityLookup; nothing here uses the instance after construction.
                        if (cityDidntWork) {
                            Location location = PreferenceStore.getLocation();
                            if (location != null) {
                                new CityLookup(location.getLatitude(), location.getLongitude(), context);
                            }
                        }
                    }


                }.execute();
            } else {
                // Clearing the city to "" makes the next ensureCityDetected call try detection
                // again, and the views then hide the location.
                Toast.makeText(context, context.getString(R.string.city_error), Toast.LENGTH_LONG).show();
                PreferenceStore.setLocationCity("");
                updateFragmentCityViews();
                updateCityViews();
            }
        } catch (Exception ignore) {
        }
    }


    /**
     * Each of the four widget provider classes is asked for its placed instances, and its onUpdate
     * is called directly with those ids; providers with no instances are skipped. Any exception
     * silently stops the remaining steps.
     */
    public static void refreshWidgets(Context context) {
        try {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());

            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, NamazWidgetProvider.class));
            if (appWidgetIds.length > 0) {
                new NamazWidgetProvider().onUpdate(context, appWidgetManager, appWidgetIds);
            }


            appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, NamazWidgetDarkProvider.class));
            if (appWidgetIds.length > 0) {
                new NamazWidgetDarkProvider().onUpdate(context, appWidgetManager, appWidgetIds);
            }

            appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, NamazWidgetHomeCardProvider.class));
            if (appWidgetIds.length > 0) {
                new NamazWidgetHomeCardProvider().onUpdate(context, appWidgetManager, appWidgetIds);
            }

            appWidgetIds = appWidgetManager.getAppWidgetIds(
                    new ComponentName(context, NamazWidgetRedTransparentProvider.class));
            if (appWidgetIds.length > 0) {
                new NamazWidgetRedTransparentProvider().onUpdate(context, appWidgetManager, appWidgetIds);
            }

            // Matched against the literal class name string, so the service must run under exactly
            // that name for it to get a new start intent here.
            if (isServiceRunning(context, "com.wellelio.NamazNotificationWidgetService"))
                context.startService(new Intent(context, NamazNotificationWidgetService.class));
        } catch (Exception ignore) {
        }
    }


}
