/*
 * Hosts the prayer-times home (a NamazFragment in main_container) and a drawer menu built from two
 * index-aligned lists: the menu items given to MenuAdapter and the activity classes in targets,
 * both appended by addItem. A drawer tap opens the class at the tapped position; the last entry
 * has no class and asks the fragment to share a screenshot. While the screen is in front it keeps
 * the prayer-alert receiver registered. Location permission results for request codes 78 and 96
 * start a LocationFinder for the fragment or report the refusal.
 */
package com.melsarix.toolkit.muslim.daily.truth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.activity.AddHijriEventsActivity;
import com.melsarix.toolkit.muslim.daily.truth.activity.CalendarActivityNew;
import com.melsarix.toolkit.muslim.daily.truth.activity.KazaActivity_part2;
import com.melsarix.toolkit.muslim.daily.truth.activity.QiblaActivity;
import com.melsarix.toolkit.muslim.daily.truth.activity.SettingsActivity;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.HomeActivity;
import com.melsarix.toolkit.muslim.daily.truth.dua_re.DuaReActivity;
import com.melsarix.toolkit.muslim.daily.truth.fragments.MosqueActivity;
import com.melsarix.toolkit.muslim.daily.truth.activity.NamazAlarmReceiver;
import com.melsarix.toolkit.muslim.daily.truth.fragments.NamazFragment;
import com.melsarix.toolkit.muslim.daily.truth.names.NamesOfAllahActivity;
import com.melsarix.toolkit.muslim.daily.truth.rabbana.RabbanaActivity;
import com.melsarix.toolkit.muslim.daily.truth.utils.LocationFinder;
import com.melsarix.toolkit.muslim.daily.truth.utils.rating.RateDialogBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.hadith.HadithCollectionActivity;
import base.BaseActivity;
import quran.quran.QuranAudioActivity;

/**
 * The launcher: the prayer-times home (NamazFragment) with a drawer menu that opens the other
 * screens.
 */
public class MainActivity extends BaseActivity {

    /** Set by screens whose changes the home should pick up when it is shown again. */
    static boolean prefsChanged;

    /**
     * The share and location paths both act on this fragment, so after re-creation it must be the
     * restored instance, not a second one.
     */
    public NamazFragment mainFragment;

    /**
     * Entry n is the activity for drawer item n, or null for the dividers and the share entry.
     */
    private final List<Class<? extends Activity>> targets = new ArrayList<>();

    /**
     * SettingsActivity calls this with true from its onPause so the home knows its settings
     * changed.
     */
    public static void onPrefsChanged(boolean changed) {
        prefsChanged = changed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        toolbar.setNavigationOnClickListener(v -> drawer.openDrawer(GravityCompat.START));

        // getFragmentManager is the platform fragment manager, not the support one, so
        // NamazFragment is a platform fragment.
        mainFragment = (NamazFragment) getFragmentManager().findFragmentById(R.id.main_container);
        // After a re-creation the framework has already restored the fragment; adding a new one
        // unconditionally would stack two in the container.
        if (mainFragment == null) {
            mainFragment = new NamazFragment();
            getFragmentManager().beginTransaction().add(R.id.main_container, mainFragment).commit();
        }

        // The order of the addItem calls fixes each entry's position, which the click handler uses
        // to index targets.
        final List<MenuItem2> items = new ArrayList<>();
        addItem(items, R.string.menu_quran, HomeActivity.class, 0);
        addItem(items, R.string.menu_quran_audio, QuranAudioActivity.class, 0);
        addItem(items, R.string.menu_qibla, QiblaActivity.class, 0);
        addItem(items, R.string.menu_calendar, CalendarActivityNew.class, 0);
        addItem(items, R.string.menu_add_hijri_event, AddHijriEventsActivity.class, 0);
        // Divider entries have a null target, so tapping one only closes the drawer.
        addItem(items, R.string.menu_divider, null, 0);
        addItem(items, R.string.menu_kaza, KazaActivity_part2.class, 1);
        addItem(items, R.string.menu_names, NamesOfAllahActivity.class, 0);
        addItem(items, R.string.menu_hadith, HadithCollectionActivity.class, 0);
        addItem(items, R.string.menu_dua, DuaReActivity.class, 0);
        addItem(items, R.string.menu_rabbana, RabbanaActivity.class, 0);
        addItem(items, R.string.menu_mosques, MosqueActivity.class, 0);
        addItem(items, R.string.menu_settings, SettingsActivity.class, 0);
        addItem(items, R.string.menu_divider, null, 0);
        // Share must stay the last entry. The click handler recognises it by position items.size()
        // - 1, which is 14 for these 15 entries, not by its title.
        addItem(items, R.string.menu_share, null, 0);

        MenuAdapter adapter = new MenuAdapter(items);
        // Every tap closes the drawer first, whatever the entry.
        adapter.setOnItemSelectedListener(position -> {
            drawer.closeDrawer(GravityCompat.START);
            Class<? extends Activity> target = targets.get(position);
            if (target != null) {
                startActivity(new Intent(MainActivity.this, target));
            } else if (items.size() - 1 == position) {
                mainFragment.shareScreenshot();
            }
        });
        RecyclerView menuList = findViewById(R.id.menu_list);
        menuList.setLayoutManager(new LinearLayoutManager(this));
        menuList.setAdapter(adapter);

        // The rating prompt, shown under AppRater's rules (3 days after the first start, from the
        // 5th launch on).
        new RateDialogBuilder(this).setRatingThreshold(4).setEmail(getString(R.string.feedback_email))
                .setMinLaunches(5).setDelay(TimeUnit.DAYS, 3).setPositiveText(getString(R.string.rate_now))
                .setNeutralText(getString(R.string.rate_later)).setNegativeText(getString(R.string.rate_never)).show();
    }

    /**
     * Appends one styled drawer entry and its target together, which keeps items and targets at
     * the same length and order.
     */
    private void addItem(List<MenuItem2> items, int title, Class<? extends Activity> target, int tipMode) {
        // All entries share the same icon drawable and differ only in their title text.
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_menu_item);
        items.add(new OptionItem(icon, getString(title), this, tipMode)
                .setSelectedIconColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setUnselectedIconColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .setSelectedTextColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setUnselectedTextColor(ContextCompat.getColor(this, R.color.menu_text))
                .setSelectedBackgroundColor(ContextCompat.getColor(this, R.color.menu_selected))
                .setUnselectedBackgroundColor(ContextCompat.getColor(this, R.color.menu_background)));
        // Appended right after its item, so targets.get(position) matches the tapped entry.
        targets.add(target);
    }

    /** The in-app prayer alert (the job's NOTIFY broadcast) while the home is in front. */
    private final NamazAlarmReceiver alarmReceiver = new NamazAlarmReceiver(this);

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so the in-app alert
        // reaches the home only while it is visible.
        alarmReceiver.register();
    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, mirroring the registration made after super.onResume.
        alarmReceiver.unregister();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only codes 78 and 96 belong to the location flow; any other result is left to super.
        if (requestCode != 78 && requestCode != 96) {
            return;
        }
        // An empty grantResults array, which is what a cancelled request returns, counts as a
        // refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // The two request codes differ only in the tag handed to LocationFinder, which
            // delivers the location to mainFragment.
            new LocationFinder(requestCode == 78 ? "swipe" : "").startLocationForFragment(this, mainFragment);
        } else {
            // Closes the shared progress dialog that the location flow may have left open.
            BaseActivity.onLocationPermissionDenied();
            Toast.makeText(this, getString(R.string.permission_required_location), Toast.LENGTH_LONG).show();
        }
    }
}
