/*
 * Shows the prayer-time screen. It computes the six daily times for the stored location with the
 * adhan library, fills the rows and the Hijri and Gregorian dates, highlights the next prayer and
 * counts down to it. computePrayerTimes fills the six Calendar fields, highlightCurrentPrayer
 * reads them to pick nextPrayerTime, and updateCountdown formats that time and restarts itself
 * each time a countdown ends, so the three must run in that order. Arrow buttons move a static day
 * offset between -2 and 2 and recompute times for that day without scheduling alarms. Per-prayer
 * icons cycle each alarm through active, vibrate and mute in PrayerSettingsDatabase, side cards
 * show a dua, a surah audio, a verse and a hadith and hide when binding fails, and the prayer
 * panel can be shared as a PNG.
 */
package com.melsarix.toolkit.muslim.daily.truth.fragments;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.iwgang.countdownview.CountdownView;

import com.wellelio.NamazScheduler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.MainActivity;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.FullMonthNamazActivity;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.AyahWordActivity;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.SuraManager;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks.VerseRepository;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahItem;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahWord;
import com.melsarix.toolkit.muslim.daily.truth.dua_re.DuaReActivity;
import com.melsarix.toolkit.muslim.daily.truth.dua_re.DuaRepository;
import com.melsarix.toolkit.muslim.daily.truth.hadis.HadisActivity;
import com.melsarix.toolkit.muslim.daily.truth.hadis.HadithDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.LocationFinder;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PermissionHelper;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;
import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerTimeChecker;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import com.batoulapps.adhan.PrayerTimes;

import hijri.core.dates.HijriDates;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import quran.quran.QuranAudioActivity;
import quran.quran.loader.SuraNameLoader;

/**
 * Uses the platform android.app.Fragment: onCreate fills the static prayer names, onCreateView
 * binds views and listeners, and onResume computes the times, so times and highlights first appear
 * after a resume with a stored location.
 */
public class NamazFragment extends Fragment{

	/**
	 * Row views in the order fajr, sunrise, dhuhr, asr, maghrib, isha, as highlightCurrentPrayer
	 * maps them; when not highlighted rows 1, 3 and 5 are white and rows 2, 4 and 6 use dimColor.
	 */
	public View row1;

	public View row2;

	public View row3;

	public View row4;

	public View row5;

	public View row6;

	/**
	 * Card roots found in onCreateView or, for the verse card, in VerseOfDayLoader; each binder
	 * hides its card with GONE when binding throws.
	 */
	View duaCard;

	View hadithCard;

	View verseCard;

	View audioCard;

	private CardView collapsibleCard;

	AdView adView;

	/**
	 * Created in onCreateView and read by bindHadithCard on every resume.
	 */
	HadithDatabase hadithRepository;

	/**
	 * Set when the show-all button starts an expand or collapse and cleared in that animation's
	 * end listener; while it is true further taps are ignored.
	 */
	boolean cardsAnimating;

	TextView showAllButton;

	/**
	 * Days between the displayed date and today, kept within -2..2 by the arrow handlers; static,
	 * so every instance shares it, and onCreate and onCreateView reset it to 0.
	 */
	private static int dayOffset;

	private View namazParent;

	/**
	 * Background of the next prayer's row; dimColor is the base color of rows 2, 4 and 6.
	 */
	int highlightColor;

	int dimColor;

	/**
	 * Filled by computePrayerTimes from each formatter's calendar; the six fields stay null until
	 * times are computed for a stored location, and on today's view after isha fajrTime holds the
	 * next day's fajr.
	 */
	private Calendar fajrTime;

	private Calendar sunriseTime;

	private Calendar dhuhrTime;

	private Calendar asrTime;

	private Calendar maghribTime;

	private Calendar ishaTime;

	private Context appContext;

	/**
	 * Static view references assigned in onCreateView, shared by every instance and replaced each
	 * time a view is created.
	 */
	public static SwipeRefreshLayout swipeRefreshLayout;

	public static TextView locationTextView;

	/**
	 * Loaded from assets in onCreateView before the cards are bound, because the dua, audio, verse
	 * and hadith cards all apply it.
	 */
	public static Typeface arabicFont;

	public View rootView;

	/**
	 * Chosen by highlightCurrentPrayer and formatted by updateCountdown; it refers to one of the
	 * six time fields rather than a copy.
	 */
	private Calendar nextPrayerTime;

	private String nextPrayerName;

	/**
	 * Tint applied to the active and vibrate icons.
	 */
	private static final int activeColor = Color.parseColor("#4da571");

	/**
	 * Localized prayer names filled in onCreate and shown as the next prayer's name; static, so
	 * the strings from the last created fragment are used.
	 */
	public static String fajrName;

	public static String sunriseName;

	public static String dhuhrName;

	public static String asrName;

	public static String maghribName;

	public static String ishaName;

	/**
	 * Each icon's tag holds its state as active, vibrate or mute, and its click handler reads the
	 * tag to pick the next state.
	 */
	private ImageView fajrNotifIcon;

	private ImageView dhuhrNotifIcon;

	private ImageView asrNotifIcon;

	private ImageView maghribNotifIcon;

	private ImageView ishaNotifIcon;

	public ImageView sunriseNotifIcon;

	/**
	 * Cast from getActivity in onCreateView; the cast throws if the host is not a MainActivity.
	 */
	private MainActivity mainActivity;

	public static ImageView locationImageView;

	/**
	 * Absolute path of the last screenshot written by shareScreenshot.
	 */
	public static String sharedFilePath;

	DuaRepository duaRepository;

	/**
	 * Taken from the configuration in onCreateView and used by every time formatter, so the AM/PM
	 * text follows the app's locale.
	 */
	Locale locale;

	public NamazFragment() {
		
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Resets dayOffset so a recreated fragment starts on today; the static value would
		// otherwise carry over from an earlier instance.
		super.onCreate(savedInstanceState);
		fajrName = getString(R.string.fajr);
		sunriseName = getString(R.string.sunrise);
		dhuhrName = getString(R.string.dhuhr);
		asrName = getString(R.string.asr);
		maghribName = getString(R.string.maghrib);
		ishaName = getString(R.string.isha);
		getString(R.string.witr);
		setHasOptionsMenu(true);
		dayOffset = 0;
	}

	/**
	 * Shows nextPrayerTime split into its clock and AM/PM parts and starts the countdown for the
	 * remaining milliseconds; currentTimeInMillis should be the instant highlightCurrentPrayer
	 * compared with, so the countdown matches the highlighted row.
	 */
	private void updateCountdown(long currentTimeInMillis)
	{
		// Times are displayed in the stored time zone rather than the device's.
		TimeZone tz = PreferenceStore.getTimeZone();

        SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a", locale);

		sdfTime.setTimeZone(tz);
		String nextSelate = sdfTime.format(nextPrayerTime.getTime());
		TextView selateText = (TextView) rootView.findViewById(R.id.namaz_time);
		TextView ampmText = (TextView) rootView.findViewById(R.id.namaz_time_am_pm);
		// The pattern puts one space between the time and the marker, so index 0 is the clock and
		// index 1 the AM/PM text; 03:45 PM becomes 03:45 and PM.
		String[] namazTimeAndAmPm = nextSelate.split(" ");
		selateText.setText(namazTimeAndAmPm[0].trim());
		ampmText.setText(namazTimeAndAmPm[1].trim());

        CountdownView countdownView = (CountdownView)rootView.findViewById(R.id.countdown);
		// Example: next prayer at 15:45 and now at 14:00 gives 6,300,000 ms, one hour and
		// forty-five minutes.
		countdownView.start(nextPrayerTime.getTimeInMillis() - currentTimeInMillis);
		// When the countdown reaches zero the times are recomputed for the new moment with
		// changingDate true, so no alarms are rescheduled, then the next prayer is picked again
		// and this method starts the next countdown, chaining from one prayer to the next.
		countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView cv) {
				Calendar now = Calendar.getInstance(PreferenceStore.getTimeZone());
				computePrayerTimes(true, now, true);
				long t = highlightCurrentPrayer();
				updateCountdown(t);
			}
		});
	}

	/**
	 * Computes the six times for nowDate's calendar date at the stored location and writes them
	 * into the rows and fields; with reload set, fajr is replaced by the next day's once isha has
	 * passed, and changingDate true skips alarm scheduling. With no stored location it does
	 * nothing and the fields keep earlier values.
	 */
	private synchronized void computePrayerTimes(boolean changingDate, Calendar nowDate, boolean reload)
	{
		Location location = PreferenceStore.getLocation();

		if (location != null) {

			com.batoulapps.adhan.Coordinates coordinates = new com.batoulapps.adhan.Coordinates(location.getLatitude(), location.getLongitude());
			// Calendar.MONTH counts from 0 and DateComponents from 1, hence the +1: March reads 2
			// from the calendar and is passed as 3.
			com.batoulapps.adhan.data.DateComponents prayerDate = new com.batoulapps.adhan.data.DateComponents(
					nowDate.get(Calendar.YEAR), nowDate.get(Calendar.MONTH) + 1, nowDate.get(Calendar.DAY_OF_MONTH));

			// Parameters start from the chosen method, then madhab, method and the per-prayer
			// minute adjustments from PreferenceStore override them before any time is computed.
			com.batoulapps.adhan.CalculationParameters setting = PreferenceStore.getCalculationMethod().getParameters();
			setting.madhab = PreferenceStore.getJurisdiction();
			setting.method = PreferenceStore.getCalculationMethod();

			setting.adjustments.fajr = PreferenceStore.getFajrAdjustmentInt();
			setting.adjustments.sunrise = PreferenceStore.getSunriseAdjustmentInt();
			setting.adjustments.dhuhr = PreferenceStore.getDuhrAdjustmentInt();
			setting.adjustments.asr = PreferenceStore.getAsrAdjustmentInt();
			setting.adjustments.maghrib = PreferenceStore.getMaghribAdjustmentInt();
			setting.adjustments.isha = PreferenceStore.getIshaAdjustmentInt();

			PrayerTimes prayers = new PrayerTimes(coordinates, prayerDate, setting);

			// Where no sunrise can be calculated, shift the location step by step until one is found
			LocationJitter jitter = new LocationJitter();
			int attempts = 0;
			// If no sunrise can be calculated for the stored coordinates, retry up to 40 times
			// with shifted coordinates. The shifted location is persisted only when it produces a
			// sunrise. After 40 failures the loop ends with prayers.sunrise still null.
			while (prayers.sunrise == null && attempts < 40) {
				attempts++;
				Location newLocation = jitter.offsetLocation(location, 40.0);
				coordinates = new com.batoulapps.adhan.Coordinates(newLocation.getLatitude(), newLocation.getLongitude());
				prayers = new PrayerTimes(coordinates, prayerDate, setting);
				if (prayers.sunrise != null) {
					PreferenceStore.saveLocation(newLocation);
				}
			}

			// Both the displayed text and the Calendar taken from each formatter use the stored
			// time zone.
			TimeZone tz = PreferenceStore.getTimeZone();
			SimpleDateFormat sdfTime = new SimpleDateFormat("hh:mm a", locale);
			sdfTime.setTimeZone(tz);
			sdfTime = new SimpleDateFormat("hh:mm a", locale);
			sdfTime.setTimeZone(tz);

			// format sets the formatter's own calendar to the formatted instant, so getCalendar
			// right after it returns that time; a new formatter per prayer keeps the six Calendar
			// objects separate. If sunrise is still null after the retries, formatting it throws
			// out of this method.
			String sunrise = sdfTime.format(prayers.sunrise);
			this.sunriseTime = sdfTime.getCalendar();
			TextView sunTime = (TextView) rootView.findViewById(R.id.sunrise_time);
			sunTime.setText(sunrise);

			sdfTime = new SimpleDateFormat("hh:mm a", locale);
			sdfTime.setTimeZone(tz);
			String duhr = sdfTime.format(prayers.dhuhr);
			this.dhuhrTime = sdfTime.getCalendar();
			TextView duhrTime = (TextView) rootView.findViewById(R.id.duhr_time);
			duhrTime.setText(duhr);

			sdfTime = new SimpleDateFormat("hh:mm a", locale);
			sdfTime.setTimeZone(tz);
			String asr = sdfTime.format(prayers.asr);
			this.asrTime = sdfTime.getCalendar();
			TextView asrTextView = (TextView) rootView.findViewById(R.id.asr_time);
			asrTextView.setText(asr);

			sdfTime = new SimpleDateFormat("hh:mm a", locale);
			sdfTime.setTimeZone(tz);
			String maghrib = sdfTime.format(prayers.maghrib);
			this.maghribTime = sdfTime.getCalendar();
			TextView maghribTextView = (TextView) rootView.findViewById(R.id.maghrib_time);
			maghribTextView.setText(maghrib);

			sdfTime = new SimpleDateFormat("hh:mm a", locale);
			sdfTime.setTimeZone(tz);
			String isha = sdfTime.format(prayers.isha);
			this.ishaTime = sdfTime.getCalendar();
			TextView ishaTextView = (TextView) rootView.findViewById(R.id.isha_time);
			ishaTextView.setText(isha);

			String fajr;

			sdfTime = new SimpleDateFormat("hh:mm a", locale);
			sdfTime.setTimeZone(tz);
			fajr = sdfTime.format(prayers.fajr);
			this.fajrTime = sdfTime.getCalendar();
			TextView fajrTextView = (TextView) rootView.findViewById(R.id.fajr_time);
			fajrTextView.setText(fajr);

			// Only today's view asks for this check: the arrow listeners pass reload only when
			// dayOffset is 0, and the resume and refresh paths always pass it.
			if (reload) {
				// After isha the next fajr is tomorrow's
				Calendar tomorrowCal =  Calendar.getInstance(PreferenceStore.getTimeZone());
				// The formatted isha string is compared with the current time in the stored time
				// zone.
				if (PrayerTimeChecker.isTimePassed(isha, tomorrowCal)) {
					// Moves one day forward and computes a full set of times for that date,
					// keeping only fajr; the fajr row and fajrTime then show the next morning,
					// which highlightCurrentPrayer counts down to after isha.
					tomorrowCal.add(5, 1);
					com.batoulapps.adhan.data.DateComponents tomorrowPrayerDate = new com.batoulapps.adhan.data.DateComponents(
							tomorrowCal.get(Calendar.YEAR), tomorrowCal.get(Calendar.MONTH) + 1, tomorrowCal.get(Calendar.DAY_OF_MONTH));
					PrayerTimes tomPrayers = new PrayerTimes(coordinates, tomorrowPrayerDate, setting);
					SimpleDateFormat tomSdfTime = new SimpleDateFormat("hh:mm a", locale);
					tomSdfTime.setTimeZone(tz);
					String tomFajr = tomSdfTime.format(tomPrayers.fajr);
					this.fajrTime = tomSdfTime.getCalendar();
					fajrTextView.setText(tomFajr);
					// Scheduling happens only on a refresh of today, not while browsing; the flag
					// passed tells NamazScheduler whether isha had already passed.
					if (!changingDate) {
						NamazScheduler.scheduleAsync(appContext, true);
					}
				} else if (!changingDate) {
					NamazScheduler.scheduleAsync(appContext, false);
				}
			}

		}
	}

	/**
	 * Reads each prayer's vibrate and ring flags to set its icon and tag, and attaches a click
	 * handler that cycles active, vibrate, mute and back to active, writing both flags at each
	 * step and showing a toast.
	 */
	private void setupNotificationIcons() {
		this.fajrNotifIcon = (ImageView) this.rootView.findViewById(R.id.fajr_time_notif);
		this.dhuhrNotifIcon = (ImageView) this.rootView.findViewById(R.id.duhr_time_notif);
		this.asrNotifIcon = (ImageView) this.rootView.findViewById(R.id.asr_fajr_time_notif);
		this.maghribNotifIcon = (ImageView) this.rootView.findViewById(R.id.maghrib_time_notif);
		this.ishaNotifIcon = (ImageView) this.rootView.findViewById(R.id.isha_time_notif);
		this.sunriseNotifIcon = (ImageView) this.rootView.findViewById(R.id.sunrise_time_notif);

		Drawable activeDrawable = ContextCompat.getDrawable(this.appContext, R.drawable.active);
		Drawable mutableDrawable;
		// On API 21 and up the drawable is tinted through DrawableCompat; below it the drawable is
		// mutated first, so the color filter does not spread to other users of the same resource.
		if (Build.VERSION.SDK_INT >= 21) {
            DrawableCompat.setTint(activeDrawable, activeColor);
		} else {
			mutableDrawable = activeDrawable.mutate();
			mutableDrawable.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
		}

		// The mute icon keeps its own colors and is not tinted.
		Drawable muteDrawable = ContextCompat.getDrawable(this.appContext, R.drawable.mute);

		Drawable vibrateDrawable = ContextCompat.getDrawable(this.appContext, R.drawable.vibrate);
		if (Build.VERSION.SDK_INT >= 21) {
            DrawableCompat.setTint(vibrateDrawable, activeColor);
		} else {
			mutableDrawable = vibrateDrawable.mutate();
			mutableDrawable.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
		}

		// Sunrise gets its own drawable instances, while the other five icons share one instance
		// per state, so a change made to one of those drawables shows on all five.
		Drawable vibrateDrawableSunrise = ContextCompat.getDrawable(this.appContext, R.drawable.vibrate);
		if (Build.VERSION.SDK_INT >= 21) {
            DrawableCompat.setTint(vibrateDrawableSunrise, activeColor);
		} else {
			mutableDrawable = vibrateDrawableSunrise.mutate();
			mutableDrawable.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
		}

		Drawable activeDrawableSunrise = ContextCompat.getDrawable(this.appContext, R.drawable.active);
		Drawable mutableDrawableSunrise;
		if (Build.VERSION.SDK_INT >= 21) {
            DrawableCompat.setTint(activeDrawableSunrise, activeColor);
		} else {
			mutableDrawableSunrise = activeDrawableSunrise.mutate();
			mutableDrawableSunrise.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
		}

		final Drawable muteDrawableSunrise = ContextCompat.getDrawable(this.appContext, R.drawable.mute);

		PrayerSettingsDatabase db = PrayerSettingsDatabase.getInstance(this.appContext);

		// Vibrate keys and ring flags use the fixed English column names. The read index follows the
		// row order: 0 fajr, 1 sunrise, 2 dhuhr, 3 asr, 4
		// maghrib, 5 isha.
		if (PrayerSettingsDatabase.isNamazOnlyVibrate("Fajr_vibrate")) {
			this.fajrNotifIcon.setImageDrawable(vibrateDrawable);
			this.fajrNotifIcon.setTag("vibrate");
		} else if (PrayerSettingsDatabase.isShouldRing(0)) {
			this.fajrNotifIcon.setImageDrawable(activeDrawable);
			this.fajrNotifIcon.setTag("active");
		} else {
			this.fajrNotifIcon.setImageDrawable(muteDrawable);
			this.fajrNotifIcon.setTag("mute");
		}

		// Cycle: from active it writes vibrate 1 and ring 0; from vibrate it writes both 0, which
		// is mute; from mute it writes ring 1 and vibrate 0. The tag set here is what the next tap
		// reads, so the tag and the stored flags stay in step.
		this.fajrNotifIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String tag = (String) NamazFragment.this.fajrNotifIcon.getTag();
				if (tag.equals("active")) {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Fajr" + "_vibrate", 1);
					PrayerSettingsDatabase.setNamazShouldRing("Fajr", 0);
					NamazFragment.this.fajrNotifIcon.setImageDrawable(vibrateDrawable);
					NamazFragment.this.fajrNotifIcon.setTag("vibrate");
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.only_vibrate), Toast.LENGTH_SHORT).show();
				} else if (tag.equals("vibrate")) {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Fajr" + "_vibrate", 0);
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.silent), Toast.LENGTH_SHORT).show();
					PrayerSettingsDatabase.setNamazShouldRing("Fajr", 0);
					NamazFragment.this.fajrNotifIcon.setImageDrawable(muteDrawable);
					NamazFragment.this.fajrNotifIcon.setTag("mute");
				} else {
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.fajr_alarm_active), Toast.LENGTH_SHORT).show();
					PrayerSettingsDatabase.setNamazShouldRing("Fajr", 1);
					NamazFragment.this.fajrNotifIcon.setImageDrawable(activeDrawable);
					PrayerSettingsDatabase.setNamazOnlyVibrate("Fajr" + "_vibrate", 0);
					NamazFragment.this.fajrNotifIcon.setTag("active");
				}

			}
		});

		// Same three-state scheme as fajr, reading ring index 2 for dhuhr.
		if (PrayerSettingsDatabase.isNamazOnlyVibrate("Dhuhr_vibrate")) {
			this.dhuhrNotifIcon.setImageDrawable(vibrateDrawable);
			this.dhuhrNotifIcon.setTag("vibrate");
		} else if (PrayerSettingsDatabase.isShouldRing(2)) {
			this.dhuhrNotifIcon.setImageDrawable(activeDrawable);
			this.dhuhrNotifIcon.setTag("active");
		} else {
			this.dhuhrNotifIcon.setImageDrawable(muteDrawable);
			this.dhuhrNotifIcon.setTag("mute");
		}

		// Same cycle as the fajr handler, writing the Dhuhr keys.
		this.dhuhrNotifIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String tag = (String) NamazFragment.this.dhuhrNotifIcon.getTag();
				if (tag.equals("active")) {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Dhuhr" + "_vibrate", 1);
					PrayerSettingsDatabase.setNamazShouldRing("Dhuhr", 0);
					NamazFragment.this.dhuhrNotifIcon.setImageDrawable(vibrateDrawable);
					NamazFragment.this.dhuhrNotifIcon.setTag("vibrate");
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.only_vibrate), Toast.LENGTH_SHORT).show();
				} else if (tag.equals("vibrate")) {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Dhuhr" + "_vibrate", 0);
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.silent), Toast.LENGTH_SHORT).show();
					PrayerSettingsDatabase.setNamazShouldRing("Dhuhr", 0);
					NamazFragment.this.dhuhrNotifIcon.setImageDrawable(muteDrawable);
					NamazFragment.this.dhuhrNotifIcon.setTag("mute");
				} else {
					Toast.makeText(NamazFragment.this.appContext,NamazFragment.this.appContext.getString(R.string.duhr_alarm_active), Toast.LENGTH_SHORT).show();
					PrayerSettingsDatabase.setNamazShouldRing("Dhuhr", 1);
					NamazFragment.this.dhuhrNotifIcon.setImageDrawable(activeDrawable);
					PrayerSettingsDatabase.setNamazOnlyVibrate("Dhuhr" + "_vibrate", 0);
					NamazFragment.this.dhuhrNotifIcon.setTag("active");
				}

			}
		});

		// Same scheme with ring index 3 for asr.
		if (PrayerSettingsDatabase.isNamazOnlyVibrate("Asr_vibrate")) {
			this.asrNotifIcon.setImageDrawable(vibrateDrawable);
			this.asrNotifIcon.setTag("vibrate");
		} else if (PrayerSettingsDatabase.isShouldRing(3)) {
			this.asrNotifIcon.setImageDrawable(activeDrawable);
			this.asrNotifIcon.setTag("active");
		} else {
			this.asrNotifIcon.setImageDrawable(muteDrawable);
			this.asrNotifIcon.setTag("mute");
		}

		// Same cycle as the fajr handler, writing the Asr keys.
		this.asrNotifIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String tag = (String) NamazFragment.this.asrNotifIcon.getTag();
				if (tag.equals("active")) {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Asr" + "_vibrate", 1);
					PrayerSettingsDatabase.setNamazShouldRing("Asr", 0);
					NamazFragment.this.asrNotifIcon.setImageDrawable(vibrateDrawable);
					NamazFragment.this.asrNotifIcon.setTag("vibrate");
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.only_vibrate), Toast.LENGTH_SHORT).show();
				} else if (tag.equals("vibrate")) {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Asr" + "_vibrate", 0);
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.silent), Toast.LENGTH_SHORT).show();
					PrayerSettingsDatabase.setNamazShouldRing("Asr", 0);
					NamazFragment.this.asrNotifIcon.setImageDrawable(muteDrawable);
					NamazFragment.this.asrNotifIcon.setTag("mute");
				} else {
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.asr_alarm_active), Toast.LENGTH_SHORT).show();
					PrayerSettingsDatabase.setNamazShouldRing("Asr", 1);
					NamazFragment.this.asrNotifIcon.setImageDrawable(activeDrawable);
					PrayerSettingsDatabase.setNamazOnlyVibrate("Asr" + "_vibrate", 0);
					NamazFragment.this.asrNotifIcon.setTag("active");
				}

			}
		});

		// Same scheme with ring index 4 for maghrib.
		if (PrayerSettingsDatabase.isNamazOnlyVibrate("Maghrib_vibrate")) {
			this.maghribNotifIcon.setImageDrawable(vibrateDrawable);
			this.maghribNotifIcon.setTag("vibrate");
		} else if (PrayerSettingsDatabase.isShouldRing(4)) {
			this.maghribNotifIcon.setImageDrawable(activeDrawable);
			this.maghribNotifIcon.setTag("active");
		} else {
			this.maghribNotifIcon.setImageDrawable(muteDrawable);
			this.maghribNotifIcon.setTag("mute");
		}

		// Same cycle as fajr; here the toast is shown after the writes, which changes no stored
		// value.
		this.maghribNotifIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String tag = (String) NamazFragment.this.maghribNotifIcon.getTag();
				if (tag.equals("active")) {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Maghrib" + "_vibrate", 1);
					PrayerSettingsDatabase.setNamazShouldRing("Maghrib", 0);
					NamazFragment.this.maghribNotifIcon.setImageDrawable(vibrateDrawable);
					NamazFragment.this.maghribNotifIcon.setTag("vibrate");
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.only_vibrate), Toast.LENGTH_SHORT).show();
				} else if (tag.equals("vibrate")) {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Maghrib" + "_vibrate", 0);
					PrayerSettingsDatabase.setNamazShouldRing("Maghrib", 0);
					NamazFragment.this.maghribNotifIcon.setImageDrawable(muteDrawable);
					NamazFragment.this.maghribNotifIcon.setTag("mute");
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.silent), Toast.LENGTH_SHORT).show();
				} else {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Maghrib" + "_vibrate", 0);
					PrayerSettingsDatabase.setNamazShouldRing("Maghrib", 1);
					NamazFragment.this.maghribNotifIcon.setImageDrawable(activeDrawable);
					NamazFragment.this.maghribNotifIcon.setTag("active");
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.maghrib_alarm_active), Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Same scheme with ring index 5 for isha.
		if (PrayerSettingsDatabase.isNamazOnlyVibrate("Isha_vibrate")) {
			this.ishaNotifIcon.setImageDrawable(vibrateDrawable);
			this.ishaNotifIcon.setTag("vibrate");
		} else if (PrayerSettingsDatabase.isShouldRing(5)) {
			this.ishaNotifIcon.setImageDrawable(activeDrawable);
			this.ishaNotifIcon.setTag("active");
		} else {
			this.ishaNotifIcon.setImageDrawable(muteDrawable);
			this.ishaNotifIcon.setTag("mute");
		}

		// Same cycle as the fajr handler, writing the Isha keys.
		this.ishaNotifIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String tag = (String) NamazFragment.this.ishaNotifIcon.getTag();
				if (tag.equals("active")) {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Isha" + "_vibrate", 1);
					PrayerSettingsDatabase.setNamazShouldRing("Isha", 0);
					NamazFragment.this.ishaNotifIcon.setImageDrawable(vibrateDrawable);
					NamazFragment.this.ishaNotifIcon.setTag("vibrate");
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.only_vibrate), Toast.LENGTH_SHORT).show();
				} else if (tag.equals("vibrate")) {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Isha" + "_vibrate", 0);
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.silent), Toast.LENGTH_SHORT).show();
					PrayerSettingsDatabase.setNamazShouldRing("Isha", 0);
					NamazFragment.this.ishaNotifIcon.setImageDrawable(muteDrawable);
					NamazFragment.this.ishaNotifIcon.setTag("mute");
				} else {
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.isha_alarm_active), Toast.LENGTH_SHORT).show();
					PrayerSettingsDatabase.setNamazShouldRing("Isha", 1);
					NamazFragment.this.ishaNotifIcon.setImageDrawable(activeDrawable);
					PrayerSettingsDatabase.setNamazOnlyVibrate("Isha" + "_vibrate", 0);
					NamazFragment.this.ishaNotifIcon.setTag("active");
				}

			}
		});

		// Sunrise uses ring index 1 and its own drawables.
		if (PrayerSettingsDatabase.isNamazOnlyVibrate("Sunrise_vibrate")) {
			this.sunriseNotifIcon.setImageDrawable(vibrateDrawableSunrise);
			this.sunriseNotifIcon.setTag("vibrate");
		} else if (PrayerSettingsDatabase.isShouldRing(1)) {
			this.sunriseNotifIcon.setImageDrawable(activeDrawableSunrise);
			this.sunriseNotifIcon.setTag("active");
		} else {
			this.sunriseNotifIcon.setImageDrawable(muteDrawableSunrise);
			this.sunriseNotifIcon.setTag("mute");
		}

		// Final copies so the anonymous click handler can capture the sunrise drawables.
		final Drawable finalVibrateDrawableSunrise = vibrateDrawableSunrise;
		final Drawable finalMuteDrawableSunrise = muteDrawableSunrise;
		final Drawable finalActiveDrawableSunrise = activeDrawableSunrise;
		// Same cycle as fajr, writing the Sunrise keys and swapping the sunrise drawables.
		this.sunriseNotifIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String tag = (String) NamazFragment.this.sunriseNotifIcon.getTag();
				if (tag.equals("active")) {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Sunrise" + "_vibrate", 1);
					PrayerSettingsDatabase.setNamazShouldRing("Sunrise", 0);
					NamazFragment.this.sunriseNotifIcon.setImageDrawable(finalVibrateDrawableSunrise);
					NamazFragment.this.sunriseNotifIcon.setTag("vibrate");
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.only_vibrate), Toast.LENGTH_SHORT).show();
				} else if (tag.equals("vibrate")) {
					PrayerSettingsDatabase.setNamazOnlyVibrate("Sunrise" + "_vibrate", 0);
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.silent), Toast.LENGTH_SHORT).show();
					PrayerSettingsDatabase.setNamazShouldRing("Sunrise", 0);
					NamazFragment.this.sunriseNotifIcon.setImageDrawable(finalMuteDrawableSunrise);
					NamazFragment.this.sunriseNotifIcon.setTag("mute");
				} else {
					Toast.makeText(NamazFragment.this.appContext, NamazFragment.this.appContext.getString(R.string.sunrise_alarm_active), Toast.LENGTH_SHORT).show();
					PrayerSettingsDatabase.setNamazShouldRing("Sunrise", 1);
					NamazFragment.this.sunriseNotifIcon.setImageDrawable(finalActiveDrawableSunrise);
					PrayerSettingsDatabase.setNamazOnlyVibrate("Sunrise" + "_vibrate", 0);
					NamazFragment.this.sunriseNotifIcon.setTag("active");
				}

			}
		});

	}

	/**
	 * Writes today's Hijri date, with the user's adjustment and localized digits, and today's
	 * Gregorian date into the header, and makes a tap on the Hijri date open the full-month
	 * calendar.
	 */
	private void updateDateLabels() {
		Activity activity = getActivity();
		TimeZone timeZone = PreferenceStore.getTimeZone();
		Calendar hijriCal = Calendar.getInstance(timeZone);

		// Day, month and year all use the user's hijri adjustment.
		String hijriDateString = HijriDates.getDay(hijriCal, PreferenceStore.getHijriAdjustmentValue());
		String hijriDateStringYear = HijriDates.getYear(hijriCal, PreferenceStore.getHijriAdjustmentValue());

		TextView hijriDateTextView = (TextView) rootView.findViewById(R.id.today_hijri_date);
		int hijriMonth = HijriDates.getMonth(hijriCal, PreferenceStore.getHijriAdjustmentValue());
		String hijriMonthString = NamazUtils.getHijriMonthName(hijriMonth, activity);

		// Day and year are parsed to int so formatLocalizedNumber can render them in the
		// activity's digits; a non-numeric string would throw here.
		hijriDateTextView.setText((NamazUtils.formatLocalizedNumber(Integer.parseInt(hijriDateString), activity) + " " + hijriMonthString + " " + NamazUtils.formatLocalizedNumber(Integer.parseInt(hijriDateStringYear), activity)));
		hijriDateTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				openFullMonthCalendar();
			}
		});

		// Only the Gregorian day number is localized; month name and year are shown as the
		// formatter prints them.
		Date todayDate = Calendar.getInstance(timeZone).getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
		simpleDateFormat.applyPattern("dd");
		String currentDatePart = simpleDateFormat.format(todayDate);
		simpleDateFormat.applyPattern("MMMM");
		String todayMonthString = simpleDateFormat.format(todayDate);
		simpleDateFormat.applyPattern("yyyy");
		String currentYearPart = simpleDateFormat.format(todayDate);

		TextView daTextView = (TextView) rootView.findViewById(R.id.today_greg_date);
		daTextView.setText((NamazUtils.formatLocalizedNumber(Integer.parseInt(currentDatePart), getActivity()) + " " + todayMonthString + " " + currentYearPart));
	}

	/**
	 * Resets the row stripes, compares now with the six times to pick the next prayer, highlights
	 * its row, shows its name, and returns now in milliseconds for updateCountdown.
	 */
	private long highlightCurrentPrayer() {
		Calendar now = Calendar.getInstance(PreferenceStore.getTimeZone());
		this.row1.setBackgroundColor(-1);
		this.row2.setBackgroundColor(dimColor);
		this.row3.setBackgroundColor(-1);
		this.row4.setBackgroundColor(dimColor);
		this.row5.setBackgroundColor(-1);
		this.row6.setBackgroundColor(dimColor);

		// Before fajr or after isha the next prayer is fajr, and after isha fajrTime already holds
		// the next day's fajr when times were computed with reload. Example: at 14:00 with dhuhr
		// at 12:30 and asr at 15:45, the asr branch matches and row 4 gets highlightColor.
		if (now.before(this.fajrTime) || now.after(this.ishaTime)) {
			this.nextPrayerName = fajrName;
			this.nextPrayerTime = this.fajrTime;
			this.row1.setBackgroundColor(highlightColor);
		} else if (now.after(this.fajrTime) && now.before(this.sunriseTime)) {
			this.nextPrayerName = sunriseName;
			this.nextPrayerTime = this.sunriseTime;
			this.row2.setBackgroundColor(highlightColor);
		} else if (now.after(this.sunriseTime) && now.before(this.dhuhrTime)) {
			this.nextPrayerName = dhuhrName;
			this.nextPrayerTime = this.dhuhrTime;
			this.row3.setBackgroundColor(highlightColor);
		} else if (now.after(this.dhuhrTime) && now.before(this.asrTime)) {
			this.nextPrayerName = asrName;
			this.nextPrayerTime = this.asrTime;
			this.row4.setBackgroundColor(highlightColor);
		} else if (now.after(this.asrTime) && now.before(this.maghribTime)) {
			this.nextPrayerName = maghribName;
			this.nextPrayerTime = this.maghribTime;
			this.row5.setBackgroundColor(highlightColor);
		} else if (now.after(this.maghribTime) && now.before(this.ishaTime)) {
			this.nextPrayerName = ishaName;
			this.nextPrayerTime = this.ishaTime;
			this.row6.setBackgroundColor(highlightColor);
		}

		// A moment exactly equal to one of the times matches no branch, so nextPrayerName and
		// nextPrayerTime keep their previous values.
		TextView nextNamazName = (TextView) this.rootView.findViewById(R.id.next_namaz);
		nextNamazName.setText(this.nextPrayerName);
		return now.getTimeInMillis();
	}

	/**
	 * For any day but today only the base stripes are drawn, since there is no current prayer to
	 * mark; for today the next prayer is highlighted again, without restarting the countdown.
	 */
	private void refreshHighlights()
	{
		if (dayOffset != 0) {
			row1.setBackgroundColor(-1);
			row2.setBackgroundColor(dimColor);
			row3.setBackgroundColor(-1);
			row4.setBackgroundColor(dimColor);
			row5.setBackgroundColor(-1);
			row6.setBackgroundColor(dimColor);
		} else {
			highlightCurrentPrayer();
		}
	}

	/**
	 * Loads a verse off the main thread and fills the verse card on the main thread; any failure,
	 * including a null verse, hides the card.
	 */
	public class VerseOfDayLoader extends AsyncTask
	{
		AyahItem verse;

		/**
		 * Errors are swallowed, leaving verse null, which makes onPostExecute throw and hide the
		 * card.
		 */
		protected Object doInBackground(Object[] params) {
			try {
				this.verse = new VerseRepository(NamazFragment.this.getActivity()).getLastReadVerse();
			} catch (Exception ignored) {
			}
			return null;
		}

		protected void onPostExecute(Object o) {
			try {

				verseCard = NamazFragment.this.rootView.findViewById(R.id.card_verse_of_the_day);
				TextView verseTextView = (TextView) verseCard.findViewById(R.id.txtverse12);
				verseTextView.setTypeface(arabicFont);
				verseTextView.setText(this.verse.getText());

				List<?> wordArrayList = new SuraManager(NamazFragment.this.getActivity()).getSurahList();
				// Bookmark ids count from 1 and the surah list from 0, hence the -1: bookmark id 2
				// selects index 1.
				final AyahWord word = (AyahWord) wordArrayList.get(this.verse.getBookmarkId().intValue() - 1);

				TextView verseTitle = (TextView) verseCard.findViewById(R.id.textverseBook1212);
				verseTitle.setText(word.getNameTransliterated());

				verseCard.findViewById(R.id.read_versesss).setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						// The bundle carries the verse's bookmark id as surah_id, the list entry's
						// id as ayah_number and its transliterated name.
						Bundle bundle = new Bundle();
						bundle.putLong("surah_id", VerseOfDayLoader.this.verse.getBookmarkId().longValue());
						bundle.putLong("ayah_number", word.getId());
						bundle.putString("name_translate", word.getNameTransliterated());

						// The verse number is saved as the scroll position and recorded with its
						// bookmark id as the last clicked verse before AyahWordActivity starts.
						AppPreferences.setSurahScrollPosition(VerseOfDayLoader.this.verse.getNumber().longValue());
						AppPreferences.setLastClickedVerse(VerseOfDayLoader.this.verse.getNumber().intValue(), VerseOfDayLoader.this.verse.getBookmarkId().intValue());

						Intent intent = new Intent(NamazFragment.this.getActivity(), AyahWordActivity.class);
						intent.putExtras(bundle);
						NamazFragment.this.getActivity().startActivity(intent);
					}
				});

			} catch (Exception e) {
				NamazFragment.this.verseCard.setVisibility(8);
			}
		}

	}

	/**
	 * Shows a surah from pickRandomSura: element 0 goes to the English view, element 1 to the
	 * Arabic view, and element 2 is parsed as the surah number when play is tapped; any failure
	 * while binding hides the card.
	 */
	private void bindAudioCard()
	{
		try {
			TextView sura_name_eng = (TextView) audioCard.findViewById(R.id.txtAudioEn);
			TextView sura_name_arab = (TextView) audioCard.findViewById(R.id.surah_audio_arabic);
			sura_name_arab.setTypeface(arabicFont);

			SuraNameLoader loader = new SuraNameLoader(getActivity());
			final String[] audioInfo = loader.pickRandomSura();

			sura_name_eng.setText(audioInfo[0]);
			sura_name_arab.setText(audioInfo[1]);

			audioCard.findViewById(R.id.tex_play).setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Parsing happens at tap time, so a non-numeric element 2 throws then, outside
					// this method's try block.
					int surah_number = Integer.parseInt(audioInfo[2]);
					Intent intent = new Intent(NamazFragment.this.getActivity(), QuranAudioActivity.class);
					intent.putExtra("id", surah_number);
					NamazFragment.this.startActivity(intent);
				}
			});
		} catch (Exception e) {
			audioCard.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds a dua from getRandomDua: its HTML text, its book name, and a read button that opens
	 * DuaReActivity with the dua id and state 0; any failure hides the card.
	 */
	private void bindDuaCard() {
		try {
			TextView txtDua = (TextView) duaCard.findViewById(R.id.txtDua);
			txtDua.setTypeface(arabicFont);

			TextView textDuaBook = (TextView) duaCard.findViewById(R.id.textDuaBook);
			View readDua = duaCard.findViewById(R.id.read_duassss);

			final DuaRepository.DuaRecord duaItem = duaRepository.getRandomDua();

			// A null text is shown as an empty string instead of being passed to Html.fromHtml.
			CharSequence duaText = duaItem.text == null ? "" : Html.fromHtml(duaItem.text);
			txtDua.setText(duaText);
			textDuaBook.setText(duaItem.bookName);

			readDua.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(NamazFragment.this.getActivity(), DuaReActivity.class);
					intent.putExtra("id", duaItem.id);
					intent.putExtra("state", 0);
					NamazFragment.this.startActivity(intent);
				}
			});
		} catch (Exception e) {
			duaCard.setVisibility(8);
		}
	}

	/**
	 * Shows the hadith at the stored position from the book key matched to the stored author name;
	 * position -2, a missing hadith or any exception hides the card.
	 */
	private void bindHadithCard()
	{
		try {
			int lastPageIndex = PreferenceStore.getLastHadisPos();
			// A stored position of -2 is handled as nothing to show.
			if (lastPageIndex == -2) {
				this.hadithCard.setVisibility(8);
			} else {
				TextView txtHadith = (TextView) this.hadithCard.findViewById(R.id.txthadith12);
				txtHadith.setTypeface(arabicFont);

				TextView textHadithBook = (TextView) this.hadithCard.findViewById(R.id.texthadithBook1212);
				String lastHadisAuthorName = PreferenceStore.getLastAuthorName();
				textHadithBook.setText(lastHadisAuthorName);

				View readHadith = this.hadithCard.findViewById(R.id.read_hadithsss);

				HadithDatabase.Hadith hadithItem = hadithRepository.getHadith(NamazUtils.getHadithBookKey(lastHadisAuthorName), lastPageIndex);

				if (hadithItem == null) {
					this.hadithCard.setVisibility(8);
				} else {
					// Made visible explicitly, because an earlier resume may have hidden the card.
					this.hadithCard.setVisibility(0);
					// Null Arabic text shows as empty; otherwise the HTML is flattened to plain
					// text and a newline is appended.
					txtHadith.setText(hadithItem.textAr == null ? "" : Html.fromHtml(hadithItem.textAr).toString() + "\n");

					readHadith.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// The author name is read again at tap time, so the opened screen gets
							// the value stored then, not at bind time.
							String lastAuthor = PreferenceStore.getLastAuthorName();
							Intent intent = new Intent(NamazFragment.this.getActivity(), HadisActivity.class);
							intent.putExtra("author_name", lastAuthor);
							intent.putExtra("fromCard", true);
							NamazFragment.this.startActivity(intent);
						}
					});
				}
			}
		} catch (Exception e) {
			this.hadithCard.setVisibility(8);
		}
	}

	// Reloads dates, prayer times and alarm icons; tries a second time if the first attempt fails
	public void refreshPrayerTimes() {
		try {
			// Order matters: computePrayerTimes fills the time fields that highlightCurrentPrayer
			// compares, and that sets nextPrayerTime, which updateCountdown formats.
			updateDateLabels();
			computePrayerTimes(false, Calendar.getInstance(PreferenceStore.getTimeZone()), true);
			updateCountdown(highlightCurrentPrayer());
			NamazUtils.updateFragmentCityViews();
			setupNotificationIcons();
		} catch (Exception e) {
			e.printStackTrace();
			// The second pass repeats the same steps; if it also fails the screen keeps whatever
			// the first pass managed to draw.
			try {
				updateDateLabels();
				computePrayerTimes(false, Calendar.getInstance(PreferenceStore.getTimeZone()), true);
				updateCountdown(highlightCurrentPrayer());
				NamazUtils.updateFragmentCityViews();
				setupNotificationIcons();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}

	/**
	 * Inflates the layout, wires every view and listener, loads fonts and binds the dua, audio and
	 * verse cards; prayer times are computed later in onResume, not here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainActivity = (MainActivity) getActivity();
		new AppPreferences(this.mainActivity);
		PrayerSettingsDatabase.getInstance(getActivity());
		duaRepository = new DuaRepository(mainActivity);
		rootView = inflater.inflate(R.layout.namaz_fragment, container, false);
		highlightColor = ContextCompat.getColor(getActivity(), R.color.light_green);
		dimColor = ContextCompat.getColor(getActivity(), R.color.sunrise_grey);
		duaCard = rootView.findViewById(R.id.card_dua_of_day);
		hadithCard = rootView.findViewById(R.id.card_hadith_of_day);
		// showAllButton must be found before setupCollapsibleCard, which sets its text and click
		// listener.
		showAllButton = (TextView) this.rootView.findViewById(R.id.show_all);
		hadithRepository = new HadithDatabase(getActivity());
		locale = getResources().getConfiguration().locale;
		setupCollapsibleCard();
		audioCard = rootView.findViewById(R.id.card_audio_surah);
		adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice("TEST_DEVICE_ID_PLACEHOLDER").build();
		adView.loadAd(adRequest);
		row1 = rootView.findViewById(R.id.relativeLayout1);
		row2 = rootView.findViewById(R.id.relativeLayout2);
		row3 = rootView.findViewById(R.id.relativeLayout3);
		row4 = rootView.findViewById(R.id.relativeLayout4);
		row5 = rootView.findViewById(R.id.relativeLayout5);
		row6 = rootView.findViewById(R.id.relativeLayout6);
		// Application context used for drawables and toasts in setupNotificationIcons and for
		// scheduling in computePrayerTimes.
		appContext = getActivity().getApplicationContext();
		dayOffset = 0;
		locationImageView = (ImageView) rootView.findViewById(R.id.toolbar_title_location_image);
		locationTextView = (TextView) rootView.findViewById(R.id.toolbar_title_location);
		TextView titleTextView = (TextView) rootView.findViewById(R.id.toolbar_title);
		namazParent = rootView.findViewById(R.id.namaz_parent);
		final AppCompatActivity mainActivity_two = (AppCompatActivity) getActivity();
		swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swiperefresh);
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#FF4081"), Color.parseColor("#2196F3"), Color.parseColor("#4CAF50"), Color.parseColor("#FFC107"));
		swipeRefreshLayout.setSize(0);
		swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
		// Pull to refresh returns at once when checkLocationPermission is false; otherwise it
		// shows a toast and starts a location lookup for this fragment.
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (!PermissionHelper.checkLocationPermission(getActivity(), 78)) {
					return;
				}

				try {
					Toast.makeText(mainActivity, mainActivity.getString(R.string.finding_your_location), Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}

				new LocationFinder("swipe").startLocationForFragment(NamazFragment.this.mainActivity, NamazFragment.this);
			}
		});
		// The location button runs the same steps with its own permission arguments and finder
		// label.
		rootView.findViewById(R.id.location).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!PermissionHelper.checkLocationPermission(getActivity(), 96)) {
					return;
				}

				try {
					Toast.makeText(mainActivity, mainActivity.getString(R.string.finding_your_location), Toast.LENGTH_SHORT).show();
				} catch (Exception ignored) {
				}

				new LocationFinder("").startLocationForFragment(NamazFragment.this.mainActivity, NamazFragment.this);
			}
		});
		PreferenceStore pref = new PreferenceStore(getActivity().getApplicationContext());
		final View dateCanvas = rootView.findViewById(R.id.namaz_frame);
		final Animation slide2 = AnimationUtils.loadAnimation(mainActivity_two, R.anim.view_hide_prev);
		final ImageButton animBtnLeft = (ImageButton) rootView.findViewById(R.id.calendar_left_arrow);
		final ImageButton animBtnRight = (ImageButton) rootView.findViewById(R.id.calendar_right_arrow);
		final TextView todayCount = (TextView) rootView.findViewById(R.id.today_counter);
		// Steps dayOffset up by one, builds a calendar and label for the new day, sets arrow
		// visibility at the ends of the range, then plays the slide whose start listener redraws
		// the day. Example: from 0 it becomes 1, the calendar moves one day ahead and the label
		// reads tomorrow.
		animBtnRight.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Calendar currCal = Calendar.getInstance(PreferenceStore.getTimeZone());
				String counterStr = null;
				// No case handles 2 because the right arrow is invisible at that offset; moving
				// from -1 to 0 leaves the calendar on today.
				switch (NamazFragment.dayOffset) {
					case -2:
						NamazFragment.dayOffset = -1;
						counterStr = getString(R.string.yesterday);
						currCal.add(5, -1);
						break;
					case -1:
						NamazFragment.dayOffset = 0;
						counterStr = getString(R.string.today);
						break;
					case 0:
						NamazFragment.dayOffset = 1;
						counterStr = getString(R.string.tomorrow);
						currCal.add(5, 1);
						break;
					case 1:
						NamazFragment.dayOffset = 2;
						counterStr = getString(R.string.day_after_tomorrow);
						currCal.add(5, 2);
						break;
				}

				// Hiding an arrow at the end of the range is what keeps dayOffset within -2..2.
				if (NamazFragment.dayOffset == 2) {
					animBtnRight.setVisibility(View.INVISIBLE);
				} else {
					animBtnRight.setVisibility(View.VISIBLE);
				}

				if (NamazFragment.dayOffset == -2) {
					animBtnLeft.setVisibility(View.INVISIBLE);
				} else {
					animBtnLeft.setVisibility(View.VISIBLE);
				}

				// The same Animation object is reused, so its listener is replaced on each tap
				// with one carrying this day's calendar and label.
				slide2.setAnimationListener(NamazFragment.this.createNextDayListener(dateCanvas, currCal, todayCount, counterStr));
				dateCanvas.startAnimation(slide2);
			}
		});
		// Mirrors the right arrow, stepping dayOffset down; from -1 it becomes -2 and the calendar
		// moves two days back.
		animBtnLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Calendar currCal = Calendar.getInstance(PreferenceStore.getTimeZone());
				String counterStr = null;
				switch (NamazFragment.dayOffset) {
					case -1:
						NamazFragment.dayOffset = -2;
						counterStr = getString(R.string.day_before_yesterday);
						currCal.add(Calendar.DAY_OF_MONTH, -2);
						break;
					case 0:
						NamazFragment.dayOffset = -1;
						counterStr = getString(R.string.yesterday);
						currCal.add(Calendar.DAY_OF_MONTH, -1);
						break;
					case 1:
						NamazFragment.dayOffset = 0;
						counterStr = getString(R.string.today);
						break;
					case 2:
						NamazFragment.dayOffset = 1;
						counterStr = getString(R.string.tomorrow);
						currCal.add(Calendar.DAY_OF_MONTH, 1);
						break;
				}

				if (NamazFragment.dayOffset == -2) {
					animBtnLeft.setVisibility(View.INVISIBLE);
				} else {
					animBtnLeft.setVisibility(View.VISIBLE);
				}

				if (NamazFragment.dayOffset == 2) {
					animBtnRight.setVisibility(View.INVISIBLE);
				} else {
					animBtnRight.setVisibility(View.VISIBLE);
				}

				slide2.setAnimationListener(NamazFragment.this.createPreviousDayListener(dateCanvas, currCal, todayCount, counterStr));
				dateCanvas.startAnimation(slide2);
			}
		});
		// Fonts load before the card binders below, which apply arabicFont.
		arabicFont = Typeface.createFromAsset(getActivity().getAssets(), "noorehidayat.ttf");
		Typeface englishFont = Typeface.createFromAsset(getActivity().getAssets(), "gga_regular.ttf");

		// A throw that escapes one binder skips those after it; each binder also catches its own
		// errors and hides its card.
		try {
			bindDuaCard();
			bindAudioCard();
			new VerseOfDayLoader().execute(new Object[0]);
		}catch (Exception ignored){
		}

		return rootView;
	}

	/**
	 * Shows or hides the collapsible card from the stored show-all flag and makes the button
	 * toggle it, saving the new flag before starting the animation.
	 */
	private void setupCollapsibleCard() {
		this.collapsibleCard = (CardView) this.rootView.findViewById(R.id.card_view1);
		this.collapsibleCard.getHeight();
		if (PreferenceStore.isShowAll()) {
			this.collapsibleCard.setVisibility(View.VISIBLE);
			this.showAllButton.setText(R.string.hide_all);
		} else {
			this.collapsibleCard.setVisibility(View.GONE);
			this.showAllButton.setText(R.string.show_all);
		}

		this.showAllButton.setOnClickListener(new OnClickListener() {
			public synchronized void onClick(View v) {
				// Taps during a running animation are dropped; the end listener of collapseView or
				// expandView clears the flag.
				if (NamazFragment.this.cardsAnimating) {
					return;
				}

				NamazFragment.this.cardsAnimating = true;
				// The flag is flipped and stored before the animation starts, so the saved state
				// changes even if the animation does not finish.
				boolean newState = !PreferenceStore.isShowAll();
				PreferenceStore.setShowAll(newState);
				if (newState) {
					NamazFragment.this.expandView(NamazFragment.this.collapsibleCard);
					NamazFragment.this.showAllButton.setText(R.string.hide_all);
				} else {
					NamazFragment.this.showAllButton.setText(R.string.show_all);
					NamazFragment.this.collapseView(NamazFragment.this.collapsibleCard);
				}

			}
		});
	}

	/**
	 * Releases the ad view; any exception, such as a null adView, is ignored.
	 */
	public void onDestroy() {
		super.onDestroy();

		try {
			this.adView.destroy();
		} catch (Exception e) {
		}

	}

	/**
	 * Marks the app as in the background and pauses the ad, ignoring errors from the ad view.
	 */
	public void onPause() {
		super.onPause();
		MuslimDailyApplication.markInBackground();

		try {
			this.adView.pause();
		} catch (Exception e) {
		}
	}

	/**
	 * Recomputes everything for today only when a location is stored, then rebinds the hadith card
	 * and resumes the ad; all steps share one try block, so an early failure skips the rest, and
	 * super.onResume runs last in every case.
	 */
	public void onResume() {
		try {
			// LocationFinder.lastLocation is refreshed from the store and then used as the null
			// check for computing times.
			LocationFinder.lastLocation = PreferenceStore.getLocation();
			if (LocationFinder.lastLocation != null) {
				setupNotificationIcons();
				updateDateLabels();
				Calendar todayCal = Calendar.getInstance(PreferenceStore.getTimeZone());
				computePrayerTimes(false, todayCal, true);
				// Milliseconds from highlightCurrentPrayer, the instant the countdown is measured
				// from.
				long currentNanoTime = highlightCurrentPrayer();
				updateCountdown(currentNanoTime);
				NamazUtils.updateFragmentCityViews();
			}

			bindHadithCard();

			try {
				this.adView.resume();
			} catch (Exception e) {
			}

			MuslimDailyApplication.markInForeground();
		} catch (Exception ignored) {
		}

		super.onResume();
	}


	/**
	 * Opened by a tap on the Hijri date set up in updateDateLabels.
	 */
	private void openFullMonthCalendar() {
		mainActivity.startActivity(new Intent(mainActivity, FullMonthNamazActivity.class));
	}

	/**
	 * Animates the layout height from the measured height to 0 over 300 ms with deceleration,
	 * requesting layout on each frame, then sets the view to GONE and clears cardsAnimating; the
	 * height stays 0 in the layout params until expandView changes it.
	 */
	public void collapseView(final View view) {
		final ValueAnimator animator = ValueAnimator.ofInt(new int[]{view.getMeasuredHeight(), 0});
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				view.getLayoutParams().height = ((Integer) valueAnimator.getAnimatedValue()).intValue();
				view.requestLayout();
			}
		});
		animator.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animator) {
			}

			public void onAnimationEnd(Animator animator) {
				view.setVisibility(8);
				NamazFragment.this.cardsAnimating = false;
			}

			public void onAnimationCancel(Animator animator) {
			}

			public void onAnimationRepeat(Animator animator) {
			}
		});
		animator.setDuration(300);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.start();
	}

	/**
	 * Writes the given calendar's Gregorian and Hijri dates into the header for browsed days,
	 * using ordinal suffixes and HijriDates month names instead of the localized digits used by
	 * updateDateLabels.
	 */
	public void updateDateHeaders(Calendar calendar) {

		Date todayDate = calendar.getTime();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

		simpleDateFormat.applyPattern("dd");
		String currentDatePart = simpleDateFormat.format(todayDate);

		simpleDateFormat.applyPattern("MMMM");
		String todayMonthString = simpleDateFormat.format(todayDate);

		simpleDateFormat.applyPattern("yyyy");
		String currentYearPart = simpleDateFormat.format(todayDate);

		TextView ogTextView = (TextView) rootView.findViewById(R.id.today_greg_date);
		// The day string is parsed to int for withOrdinalSuffix; month name and year are inserted
		// as formatted.
		ogTextView.setText(NamazUtils.withOrdinalSuffix(Integer.parseInt(currentDatePart)) + " " + todayMonthString + " " + currentYearPart);

		String hijriDateString = HijriDates.getDay(calendar, PreferenceStore.getHijriAdjustmentValue());
		String hijriMonthString = HijriDates.getMonthName(calendar, PreferenceStore.getHijriAdjustmentValue());
		String hijriDateStringYear = HijriDates.getYear(calendar, PreferenceStore.getHijriAdjustmentValue());

		TextView hijriDateTextView = (TextView) rootView.findViewById(R.id.today_hijri_date);
		hijriDateTextView.setText(NamazUtils.withOrdinalSuffix(Integer.parseInt(hijriDateString)) + " " + hijriMonthString + " " + hijriDateStringYear);
	}

	/**
	 * Redraws at the start of the slide, so the new day is drawn while the animation plays: times
	 * for the calendar with changingDate true so no alarms are scheduled, the isha swap only when
	 * the new offset is 0, then the label, the dates and the row highlights.
	 */
	Animation.AnimationListener createNextDayListener(final View view, final Calendar calendar, final TextView textView, final String str) {
		return new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				NamazFragment.this.computePrayerTimes(true, calendar, dayOffset == 0);
				textView.setText(str);
				NamazFragment.this.updateDateHeaders(calendar);
				NamazFragment.this.refreshHighlights();
			}

			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}
		};
	}

	/**
	 * Same steps as createNextDayListener, used for backward moves.
	 */
	Animation.AnimationListener createPreviousDayListener(final View view, final Calendar calendar, final TextView textView, final String str) {
		return new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				NamazFragment.this.computePrayerTimes(true, calendar, dayOffset == 0);
				textView.setText(str);
				NamazFragment.this.updateDateHeaders(calendar);
				NamazFragment.this.refreshHighlights();
			}

			public void onAnimationEnd(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}
		};
	}

	/**
	 * Copies the prayer panel's drawing cache into a bitmap, writes it as a PNG in the cache
	 * directory, and opens a chooser to share it through a FileProvider URI with a text line; any
	 * error is printed and nothing is shared.
	 */
	public void shareScreenshot() {
		Date now = new Date();
		DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

		try {
			// The name comes from Date.toString, so it contains spaces and colons.
			String fileName = now + ".png";

			namazParent.setDrawingCacheEnabled(true);
			// The bitmap is copied before the cache is disabled, because disabling it releases the
			// cached bitmap.
			Bitmap bitmap = Bitmap.createBitmap(namazParent.getDrawingCache());
			namazParent.setDrawingCacheEnabled(false);
			File file = new File(mainActivity.getCacheDir(), fileName);
			FileOutputStream fOut = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			bitmap.setHasAlpha(true);
			fOut.flush();
			fOut.close();

			// Stored before the URI is built, so it is set even if sharing fails afterwards.
			sharedFilePath = file.getAbsolutePath();

			// The authority must match a FileProvider declared for the app, or getUriForFile
			// throws and the catch block ends the share.
			Uri shareUri = FileProvider.getUriForFile(mainActivity, "com.melsarix.toolkit.muslim.daily.truth", file);

			if (shareUri != null) {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				// Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, letting the chosen app read the file
				// through the URI.
				intent.addFlags(1);
				intent.setDataAndType(shareUri, mainActivity.getContentResolver().getType(shareUri));
				intent.putExtra(Intent.EXTRA_TEXT, appContext.getString(R.string.shared_via) +
						" [ https://play.google.com/store/apps/details?id=com.melsarix.toolkit.muslim.daily.truth ]");
				intent.putExtra(Intent.EXTRA_STREAM, shareUri);

				// The result is delivered to the activity under request code 2002, not to this
				// fragment.
				this.mainActivity.startActivityForResult(Intent.createChooser(intent, this.mainActivity.getString(R.string.choose_app)), 2002);
			}

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Measures the view's content height, hides the date frame, grows the view from 1 pixel to
	 * that height, then sets wrap-content, shows the frame again and clears cardsAnimating; if
	 * anything throws, the view and frame are simply made visible.
	 */
	public void expandView(final View view) {
		final View signContainer = rootView.findViewById(R.id.namaz_frame);
		try {
			view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			int targetHeight = view.getMeasuredHeight();
			signContainer.setVisibility(View.INVISIBLE);
			view.getLayoutParams().height = 1;
			view.setVisibility(View.VISIBLE);
			ValueAnimator a = ValueAnimator.ofInt(1, targetHeight);
			a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					view.getLayoutParams().height = (Integer) animation.getAnimatedValue();
					view.requestLayout();
				}
			});
			a.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Setting wrap-content at the end lets the card follow later content changes
					// instead of staying at the last animated pixel height.
					view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					signContainer.setVisibility(View.VISIBLE);
					cardsAnimating = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}

			});
			a.start();
		} catch (Exception ignore) {
			view.setVisibility(View.VISIBLE);
			signContainer.setVisibility(View.VISIBLE);
		}

	}
}
