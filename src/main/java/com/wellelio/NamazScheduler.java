/*
 * Turns the stored location, time zone and calculation settings into one day's prayer times, and
 * queues a notification job for each prayer still ahead. After each of the first five it moves a
 * single job-creator worker, and at the end it queues a next-day repeater from Isha's remaining
 * time, even when that time is negative. scheduleNotifications holds all the logic under the class
 * lock: scheduleAsync runs it on the shared pool, while scheduleNow runs it on the caller's
 * thread. The message array is loaded once into a static field and reused on later runs.
 */
package com.wellelio;

import android.content.Context;
import android.location.Location;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import com.batoulapps.adhan.PrayerTimes;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class NamazScheduler {

    //Used for indexing the messages.
    private static final Random random = new Random();


    //Builds the prayer times here.
    public static PrayerTimes buildPrayerTimes(boolean tomorrow) {
        // The calendar uses the stored time zone, so its year, month and day name the date in that
        // zone rather than in the device's zone.
        Calendar cal = Calendar.getInstance(PreferenceStore.getTimeZone());

        // Month and year roll over as needed, e.g. the 31st of a 31-day month becomes the 1st of
        // the next month.
        if (tomorrow){
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }

        // A null stored location makes the next line throw; inside scheduleNotifications that is
        // caught and nothing is scheduled.
        Location location = PreferenceStore.getLocation();
        com.batoulapps.adhan.Coordinates coordinates = new com.batoulapps.adhan.Coordinates(location.getLatitude(), location.getLongitude());

        // Calendar months start at 0, hence the +1, e.g. March (2) is passed as 3.
        com.batoulapps.adhan.data.DateComponents prayerDate = new com.batoulapps.adhan.data.DateComponents(
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
        
        // The method's default parameters are the base, and madhab, method and each prayer's
        // offset from the preference store then override them.
        com.batoulapps.adhan.CalculationParameters params = PreferenceStore.getCalculationMethod().getParameters();
        params.madhab = PreferenceStore.getJurisdiction();
        params.method = PreferenceStore.getCalculationMethod();

        params.adjustments.fajr = PreferenceStore.getFajrAdjustmentInt();
        params.adjustments.sunrise = PreferenceStore.getSunriseAdjustmentInt();
        params.adjustments.dhuhr = PreferenceStore.getDuhrAdjustmentInt();
        params.adjustments.asr = PreferenceStore.getAsrAdjustmentInt();
        params.adjustments.maghrib = PreferenceStore.getMaghribAdjustmentInt();
        params.adjustments.isha = PreferenceStore.getIshaAdjustmentInt();

        return new PrayerTimes(coordinates, prayerDate, params);
    }

    private static String[] messages = null;

    //This is used to just get
    //a message from the
    //string array.
    private static String pickRandomMessage(){
        try{
            int min;
            int range;
            int result;

            //Min is
            //zero index.
            min = 0;

            //Represents
            //maximum number of values on array elements.
            range = 12 - min;

            //Selects the random
            //number between the index minimum and maximum.
            result = min + random.nextInt(range);

            // With min 0 the range is 12, so result lies in 0 to 11 and e.g. 7 picks the eighth
            // entry. Any exception while indexing, such as an array with fewer than twelve
            // entries, returns entry 7 instead.
            return messages[result];

        }
        catch (Exception ex){
            //Falls back to a fixed message.

            return messages[7];
        }
    }
    /**
     * Overlapping calls from scheduleNow and the pool run one after another. reschedule selects
     * tomorrow's prayer times instead of today's.
     */
    private synchronized static void scheduleNotifications(Context context, boolean reschedule) {

	    try {
		    PrayerSettingsDatabase.getInstance(context);

		    if (messages == null) {
			    messages = context.getResources().getStringArray(R.array.namaz_importance);
		    }

	        String fajrPrayerString = context.getString(R.string.fajr);
	        String sunrisePrayerString = context.getString(R.string.sunrise);
	        String zuhrPrayerString = context.getString(R.string.dhuhr);
	        String asrPrayerString = context.getString(R.string.asr);
	        String maghribPrayerString = context.getString(R.string.maghrib);
	        String ishaPrayerString = context.getString(R.string.isha);
	        String witrPrayerString = context.getString(R.string.witr);


	        //Prayer times are Built here.
			PrayerTimes prayerTimes = buildPrayerTimes(reschedule);


	        //Gets the presently
	        //Selected timezone.
	        TimeZone selectedTimezone = PreferenceStore.getTimeZone();

	        //Used for getting
	        //time left for alarm later.
	        long timeInMillis = Calendar.getInstance(selectedTimezone).getTimeInMillis();

	        long fajrPrayerTimeInMillis = prayerTimes.fajr.getTime();
	        long sunrisePrayerTimeInMillis = prayerTimes.sunrise.getTime();
	        long zuhrPrayerTimeMillis = prayerTimes.dhuhr.getTime();
	        long asrPrayerTimeInMillis = prayerTimes.asr.getTime();
	        long maghribPrayerTimeInMillis = prayerTimes.maghrib.getTime();
	        long ishaPrayerTimeInMillis = prayerTimes.isha.getTime();


	        // Epoch milliseconds do not depend on the Calendar's time zone, so each remaining
	        // value is a plain difference; zero or negative means that prayer has already passed.
	        long fajrTimeRemaining = fajrPrayerTimeInMillis - timeInMillis;
	        long sunriseTimeRemaining = sunrisePrayerTimeInMillis - timeInMillis;
	        long zuhrTimeRemaining = zuhrPrayerTimeMillis - timeInMillis;
	        long asrTimeRemaining = asrPrayerTimeInMillis - timeInMillis;
	        long maghribTimeRemaining = maghribPrayerTimeInMillis - timeInMillis;


	        // The fixed markers make the "a" field print AM or PM whatever the default locale
	        // uses, e.g. 17:05 prints as 05:05 PM.
	        DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());
	        dfs.setAmPmStrings(new String[]{"AM", "PM"});

	        long ishaTimeRemaining = ishaPrayerTimeInMillis - timeInMillis;

	        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", dfs);

	        sdf.setTimeZone(selectedTimezone);

	        // Fajr
	        if (fajrTimeRemaining > 0) {
		        // Only prayers still ahead get a job. The last argument is the prayer's index, 0
		        // for Fajr through 5 for Isha.
		        NamazNotificationJob.scheduleNamazJob("fajr_namaz_notif",
		                                        fajrPrayerString,
		                                        sdf.format(fajrPrayerTimeInMillis),
		                                        pickRandomMessage(),
		                                        fajrTimeRemaining,
		                                        0);

		        // Each call replaces the pending job-creator request of the same unique name, so
		        // only the delay from the last prayer still ahead is kept. Here it is one hour
		        // before Fajr; with less than an hour left the delay is negative and the call does
		        // nothing.
		        WorkScheduler.scheduleJobCreatorWorker(context, fajrTimeRemaining - (1000L * 60 * 60));

		    }

	        // Sunrise
	        if (sunriseTimeRemaining > 0) {
		        NamazNotificationJob.scheduleNamazJob("sunrise_notif",
		                                        sunrisePrayerString,
		                                        sdf.format(sunrisePrayerTimeInMillis),
		                                        pickRandomMessage(),
		                                        sunriseTimeRemaining,
		                                        1);

		        // Three hours after sunrise, e.g. 20 minutes left gives a delay of 3 h 20 min.
		        WorkScheduler.scheduleJobCreatorWorker(context, sunriseTimeRemaining + (1000L * 60 * 60 * 3));

	        }

	        // Zuhr

	        if (zuhrTimeRemaining > 0) {
		        NamazNotificationJob.scheduleNamazJob("dhuhr_namaz_notif",
		                                        zuhrPrayerString,
		                                        sdf.format(zuhrPrayerTimeMillis),
		                                        pickRandomMessage(),
		                                        zuhrTimeRemaining,
		                                        2);

		        // This replaces the earlier requests, so when all prayers are still ahead the
		        // Maghrib request below is the one that stays.
		        WorkScheduler.scheduleJobCreatorWorker(context, zuhrTimeRemaining + (1000L * 60 * 60));

	        }

	        // Asr

	        if (asrTimeRemaining > 0) {
		        NamazNotificationJob.scheduleNamazJob("asr_namaz_notif",
		                                        asrPrayerString,
		                                        sdf.format(asrPrayerTimeInMillis),
		                                        pickRandomMessage(),
		                                        asrTimeRemaining,
		                                        3);

		        WorkScheduler.scheduleJobCreatorWorker(context, asrTimeRemaining + (1000L * 60 * 30));

	        }

	        // Maghrib

	        if (maghribTimeRemaining > 0) {
		        NamazNotificationJob.scheduleNamazJob("maghrib_namaz_notif",
		                                        maghribPrayerString,
		                                        sdf.format(maghribPrayerTimeInMillis),
		                                        pickRandomMessage(),
		                                        maghribTimeRemaining,
		                                        4);


		        // Isha makes no job-creator request, so once Maghrib has passed, a run leaves any
		        // pending request as it is.
		        WorkScheduler.scheduleJobCreatorWorker(context, maghribTimeRemaining + (1000L * 60 * 15));

	        }

	        // Isha

	        if (ishaTimeRemaining > 0) {
		        NamazNotificationJob.scheduleNamazJob("isha_namaz_notif",
		                                        ishaPrayerString,
		                                        sdf.format(ishaPrayerTimeInMillis),
		                                        pickRandomMessage(),
		                                        ishaTimeRemaining,
		                                        5);

	        }


	        // Scheduling the repeaterWork here.
	        WorkScheduler.scheduleNextDayRepeaterWork(context, ishaTimeRemaining);

	    }
	    catch (Exception ex){
		    // Any failure ends the run here: jobs already queued stay, the rest, including the
		    // repeater, are skipped, and the caller sees no error.
		    ex.printStackTrace();
	    }
    }



	/**
	 * Returns at once, and the scheduling runs later on a pool thread with the application
	 * context. The lock here covers only the hand-off to the pool.
	 */
	public static synchronized void scheduleAsync(final Context context, final boolean reschedule) {

		AppExecutors.getInstance().getExecutor().execute(new Runnable() {
			@Override
			public void run() {

				scheduleNotifications(context.getApplicationContext(), reschedule);

			}
		});

	}


	/**
	 * Runs on the calling thread with the context as given; tomorrow is passed on as reschedule.
	 */
	public static void scheduleNow(Context context, boolean tomorrow) {

		scheduleNotifications(context, tomorrow);
	}


}
