/*
 * Shows the verses of one juz in a RecyclerView and lets the user step to the next or previous
 * juz, or pick one from a searchable list. The juz bounds come first from the launching intent's
 * extras, and later from JuzLoader.cachedJuzList. Every load goes through LoadAyahsTask. Its
 * doInBackground fetches the verse range through loadAyahs and builds a JuzAyahWordAdapter. Its
 * onPostExecute attaches the adapter, refreshes toolbar and header, and scrolls to the verse last
 * saved for that juz. The first visible position is saved when scrolling stops and in onPause,
 * keyed by juzId, so the reload in each onResume returns the reader to the same place.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dexv.dialog.SweetAlertDialog;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnItemClickListener;

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.BaseActivity2;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks.VerseRangeRepository;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahItem;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter.CategoryAdapter;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter.JuzAyahWordAdapter;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class JuzAyahWordActivity extends BaseActivity2 {
    /**
     * Static, like fontSize below, so every instance and any other class read the values last
     * written by setFontSize.
     */
    public static int halfFontSize;
    public static int fontSize;
    DialogPlus searchDialog;
    /**
     * Set by an arrow tap and cleared either by navigateJuz at a boundary or by onPostExecute, so
     * repeated taps cannot queue several loads at once.
     */
    boolean loading;
    /**
     * Read in onResume and onUserInteraction to decide whether the window keeps
     * FLAG_KEEP_SCREEN_ON.
     */
    static boolean keepScreenOn = false;
    /**
     * These four bounds, with juzId, define the verse range passed to VerseRangeRepository and to
     * the adapter.
     */
    int firstSurahId;
    int secondSurahId;
    int firstAyahNum;
    int secondAyahNum;
    int juzId;
    String firstSurahName, secondSurahName;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted here touch
     * the window on that thread.
     */
    private final Handler handler = new Handler();
    TextView headerSurah;
    TextView headerSurahNumber;
    View nextArrow, previousArrow;
    Bundle extras;

    /**
     * Resolved in onCreate before any dialog click paints a row with it.
     */
    private static int selectedColor;
    private final static int WHITE_COLOR = Color.parseColor("#ffffff");

    /**
     * Posted by onUserInteraction to drop the keep-screen-on flag once the user has been idle for
     * the delay.
     */
    private Runnable clearScreenFlagRunnable = new Runnable() {
        @Override
        public void run() {
            JuzAyahWordActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    @Override
    @SuppressLint("RestrictedApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedColor = ContextCompat.getColor(this, R.color.list_selected_color);

        AppPreferences appPreferences = new AppPreferences(this);
        setContentView(R.layout.activity_ayah);
        findViewById(R.id.bottom_navigation22).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
               showSearch();
            }
        });

        PreferenceStore store = new PreferenceStore(this);


        // Applies the stored size before any adapter is built, so the first load already uses it.
        setFontSize(store.getFontSize());

        nextArrow = findViewById(R.id.nextArrow);
        nextArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Ignores the tap while a load is in flight; navigateJuz or onPostExecute clears
                // the flag again.
                if (loading)
                    return;

                loading = true;
                navigateJuz(1);
            }
        });
        previousArrow = findViewById(R.id.previousArrow);
        previousArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (loading)
                    return;

                loading = true;
                navigateJuz(0);
            }
        });

        findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSearch();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.recycler_ayah_word_view);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // getInt returns 0 for any missing key, so an intent without these extras leaves the
        // bounds and juzId at 0.
        extras = getIntent().getExtras();
        firstSurahName = extras.getString("JUZ_FIRST_SURAH");
        secondSurahName = extras.getString("JUZ_SECOND_SURAH");
        firstSurahId = extras.getInt("JUZ_FIRST_SURAH_ID");
        secondSurahId = extras.getInt("JUZ_SECOND_SURAH_ID");

        firstAyahNum = extras.getInt("JUZ_FIRST_AYH_NUM");
        secondAyahNum = extras.getInt("JUZ_SECOND_AYH_NUM");
        juzId = extras.getInt("JUZ_ID");

        headerSurah = ((TextView) findViewById(R.id.headerSurah));
        headerSurah.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSearch();
            }
        });

        headerSurahNumber = ((TextView) findViewById(R.id.headerSurahNumber));
        headerSurahNumber.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSearch();
            }
        });


        // Shown at once from the extras; onPostExecute writes the same header again after each
        // load.
        headerSurah.setText(firstSurahName + " - " + secondSurahName);
        headerSurah.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        headerSurahNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

        String surahNumber = NamazUtils.toDecimalString(juzId);
        headerSurahNumber.setText(surahNumber);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);

        // remember the first visible verse once scrolling stops
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Saving only on idle stores one position per fling instead of one per scrolled
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    try {
                        LinearLayoutManager layout = (LinearLayoutManager) JuzAyahWordActivity.this.recyclerView.getLayoutManager();
                        // This is an adapter index. It is stored globally and also per juz, and
                        // onPostExecute scrolls back to the per-juz value.
                        long verse = layout.findFirstVisibleItemPosition();
                        AppPreferences.setSurahScrollPosition(verse);
                        AppPreferences.setLastClickedJuzVerse((int) verse, juzId);

                    } catch (Exception e) {
                    }

                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    /**
     * Moves juzId by one within 1..30: direction 1 goes forward and any other value goes back. At
     * juz 30 going forward, or juz 1 going back, it only clears loading and returns, so nothing
     * reloads. For example, juz 5 going back becomes 4 and reads entry index 3, because the cached
     * list is zero-based with index 0 for juz 1.
     */
    private void navigateJuz(int direction) {
        int juzIndexNumber = -1;

        if (direction == 1) {

            if (juzId >= 30) {
                loading = false;
                return;
            }

            juzIndexNumber = juzId + 1;
        } else {
            if (juzId <= 1) {
                loading = false;
                return;
            }
            juzIndexNumber = juzId - 1;
        }

        juzId = juzIndexNumber;

        // JuzLoader.cachedJuzList must already hold at least juzId entries, otherwise get throws.
        JuzEntry juzObject = JuzLoader.cachedJuzList.get(juzId - 1);


        firstSurahName = juzObject.getFirstSurahName();
        secondSurahName = juzObject.getSecondSurahName();
        // Entry fields are strings, so Integer.parseInt throws on anything that is not a plain
        // integer.
        firstSurahId = Integer.parseInt(juzObject.getFirstSurahIndex());
        secondSurahId = Integer.parseInt(juzObject.getSecondSurahIndex());
        firstAyahNum = Integer.parseInt(juzObject.getFirstAyah());
        secondAyahNum = Integer.parseInt(juzObject.getSecondAyah());
        // juzId is taken back from the entry, so the header and saved keys use the list's own id.
        juzId = Integer.parseInt(juzObject.getJuzId());
        // The stored juz scroll position is zero-based, one less than juzId.
        AppPreferences.setJuzScrollPosition(juzId - 1);
        new JuzAyahWordActivity.LoadAyahsTask(true).execute();

    }

    /**
     * The parameter is written to the static field through this. The half size is the integer half
     * minus one, so 45 gives 21 and 30 gives 14.
     */
    private void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        halfFontSize = (fontSize / 2) - 1;
        int oneThirdFontSize = fontSize / 3;
    }

    /**
     * Same reload as navigateJuz but without the bounds check. The caller must have already set
     * juzId to a value from 1 to the cached list's size.
     */
    private void loadJuz() {

        JuzEntry juzObject = JuzLoader.cachedJuzList.get(juzId - 1);


        firstSurahName = juzObject.getFirstSurahName();
        secondSurahName = juzObject.getSecondSurahName();
        firstSurahId = Integer.parseInt(juzObject.getFirstSurahIndex());
        secondSurahId = Integer.parseInt(juzObject.getSecondSurahIndex());
        firstAyahNum = Integer.parseInt(juzObject.getFirstAyah());
        secondAyahNum = Integer.parseInt(juzObject.getSecondAyah());
        juzId = Integer.parseInt(juzObject.getJuzId());
        AppPreferences.setJuzScrollPosition(juzId - 1);
        new JuzAyahWordActivity.LoadAyahsTask(true).execute();
    }

    /**
     * Opens a DialogPlus list of all juz, with a search field in its header that filters the
     * CategoryAdapter. Tapping a row reads the number from that row's id TextView, highlights the
     * row, whitens the row the adapter marked as selected, then dismisses the dialog and loads
     * that juz through loadJuz.
     */
    private void showSearch() {

        JuzLoader loader = new JuzLoader(this);
        final CategoryAdapter categoryAdapter = new CategoryAdapter(JuzAyahWordActivity.this, loader.getJuzList(), juzId);
        final DialogPlusBuilder builder = DialogPlus.newDialog(JuzAyahWordActivity.this);

        builder.setAdapter(categoryAdapter);
        builder.setHeader(R.layout.quran_search_header);

        builder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus searchDialog, Object o, View view, int i) {
                int surahId = 0;
                try {
                    TextView firstSurah = (TextView) view.findViewById(R.id.id);
                    String lastId = firstSurah.getText().toString();

                    // An empty id text parses as 0 instead of throwing.
                    if (lastId.equals("")) lastId = "0";
                    surahId = Integer.parseInt(lastId);
                    view.setBackgroundColor(selectedColor);
                    // Any exception here is swallowed, so surahId keeps whatever was parsed before
                    // the failure, or 0.
                    categoryAdapter.selectedRow.setBackgroundColor(WHITE_COLOR);
                } catch (Exception e) {

                }

                searchDialog.dismiss();
                // Despite its name, surahId holds the juz number read from the row.
                juzId = surahId;
                loadJuz();
            }
        });
        builder.setCancelable(true);
        searchDialog = builder.create();
        searchDialog.show();

        // Waits 300 ms so the list exists before scrolling. Selecting juzId - 2 puts the juz
        // before the current one at the top; for example, juz 10 selects position 8, which leaves
        // juz 10 in the second row.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        try {
                            ListView lv = (ListView) builder.getHolder().getInflatedView();
                            lv.setSelection(juzId - 2);
                        } catch (Exception e) {

                        }
                    }
                },
                300);

        EditText editText = (EditText) searchDialog.getHeaderView().findViewById(R.id.search);
        editText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Tapping the search field grows the dialog's content to full height, leaving room
                // for results above the keyboard.
                searchDialog.findViewById(R.id.dialogplus_content_container).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                searchDialog.findViewById(R.id.dialogplus_content_container).requestLayout();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering runs on every keystroke; the adapter's filter decides what matches.
                categoryAdapter.getFilter().filter(s);
                categoryAdapter.notifyDataSetChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
    }

    /**
     * recyclerView and layoutManager are assigned in onCreate; ayahs and ayahAdapter are written
     * by doInBackground and read on the main thread in onPostExecute.
     */
    private RecyclerView recyclerView;
    private JuzAyahWordAdapter ayahAdapter;
    private ArrayList<AyahItem> ayahs;

    /**
     * Runs on LoadAyahsTask's background thread and returns the verses between the current first
     * and second surah and ayah bounds.
     */
    public ArrayList<AyahItem> loadAyahs() {
        VerseRangeRepository ayahRepository = new VerseRangeRepository(this);
        return ayahRepository.getVerseRange(firstSurahId, secondSurahId, firstAyahNum, secondAyahNum);
    }

    private RecyclerView.LayoutManager layoutManager;

    /**
     * A back press first closes an open search dialog and only otherwise leaves the activity.
     */
    @Override
    public void onBackPressed() {
        try {
            if (searchDialog != null && searchDialog.isShowing()) {
                searchDialog.dismiss();
                return;
            }
        } catch (Exception e) {

        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MuslimDailyApplication.markInForeground();
        if (keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The saved per-juz position, restored in onPostExecute, keeps this reload from jumping
        // back to the top.
        new JuzAyahWordActivity.LoadAyahsTask(false).execute();

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // keep the screen on for another ten minutes after each interaction
        if (keepScreenOn) {
            // Removing the pending clear before posting keeps a single timer that restarts on each
            // interaction instead of stacking.
            handler.removeCallbacks(clearScreenFlagRunnable);
            handler.postDelayed(clearScreenFlagRunnable, 10 * 60000);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Raw AsyncTask: onPreExecute shows a non-cancelable wait dialog, doInBackground builds the
     * adapter off the main thread, and onPostExecute attaches it and restores position.
     */
    public class LoadAyahsTask extends AsyncTask {
        SweetAlertDialog progressDialog;

        public LoadAyahsTask(boolean showProgress) {
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new SweetAlertDialog(JuzAyahWordActivity.this, 5);
                progressDialog.setTitleText(JuzAyahWordActivity.this.getResources().getString(R.string.wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(JuzAyahWordActivity.this);

                recyclerView.setVerticalScrollBarEnabled(true);
            } catch (Exception e) {

            }
        }


        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // A failure here is swallowed, leaving ayahAdapter at its previous value;
                // onPostExecute still runs and attaches that value.
                ayahs = loadAyahs();
                ayahAdapter = new JuzAyahWordAdapter(ayahs, JuzAyahWordActivity.this, firstSurahId, secondSurahId, firstSurahName, secondSurahName, firstAyahNum, secondAyahNum, juzId);
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            // Cleared before anything that can throw, so the arrows work again even if the rest
            // fails.
            loading = false;
            try {
                progressDialog.dismiss();
            } catch (Exception e) {

            }
            try {
                LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(JuzAyahWordActivity.this, R.anim.layout_animation_from_bottom);
                recyclerView.setLayoutAnimation(controller);
                recyclerView.setAdapter(ayahAdapter);
                recyclerView.setHasFixedSize(true);
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                // The toolbar is set up after every load, not just once in onCreate.
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.holy_quran) + " - " + getString(R.string.juz));
                headerSurah.setText(firstSurahName + " - " + secondSurahName);
                String surahNumber = NamazUtils.toDecimalString(juzId);
                headerSurahNumber.setText(surahNumber);

                AppPreferences.getLastUrl();
                // Returns to the verse last saved for this juz, as stored by the scroll listener
                // or onPause.
                recyclerView.getLayoutManager().scrollToPosition(AppPreferences.getLastClickedJuzVerse(juzId));

            } catch (Exception e) {

            }

        }
    }

    /**
     * Inflates the font-size menu and wires the toolbar SearchView to filter the current verse
     * adapter as the query changes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_font_size, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        Drawable wrapDrawable = searchItem.getIcon();
        if (wrapDrawable != null) {
            // mutate keeps the white tint on this icon alone, not on every user of the same
            // drawable resource.
            wrapDrawable.mutate();
            wrapDrawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
            searchItem.setIcon(wrapDrawable);
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                ayahAdapter.getFilter().filter(s);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });


        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Slider from 30 to 65 labelled small up to 40, medium from 41 to 55, and large above 55; 50,
     * for example, shows medium. Each change resizes text at once by updating the static sizes and
     * rebinding the adapter, and it is stored at once too, so OK only closes the dialog.
     */
    private void showFontSizeDialog() {
        final SweetAlertDialog pDialog = new SweetAlertDialog(JuzAyahWordActivity.this, 0);


        pDialog.setTitleText(getResources().getString(R.string.font_size));
        pDialog.setCancelable(true);
        pDialog.setConfirmText(getString(R.string.dialog_ok));
        pDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                pDialog.dismiss();
            }
        });

        pDialog.show();
        pDialog.findViewById(R.id.slider).setVisibility(View.VISIBLE);
        int radius = PreferenceStore.getFontSize();
        final TextView radius_tv = (TextView) pDialog.findViewById(R.id.radius_tv);
        String fontSize;
        if (radius <= 40) {
            fontSize = getString(R.string.small);
        } else if (radius > 40 && radius <= 55) {
            fontSize = getString(R.string.medium);
        } else {
            fontSize = getString(R.string.large);
        }
        radius_tv.setText(fontSize);

        DiscreteSeekBar seekBar = (DiscreteSeekBar) pDialog.findViewById(R.id.seek_bar);
        seekBar.setMin(30);
        seekBar.setMax(65);
        seekBar.setProgress(radius);
        seekBar.setIndicatorPopupEnabled(true);

        int colorBright = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        int colorDark = ContextCompat.getColor(JuzAyahWordActivity.this, R.color.soft_red);

        seekBar.setTrackColor(colorBright);
        seekBar.setScrubberColor(colorBright);
        seekBar.setRippleColor(colorBright);
        seekBar.setThumbColor(colorDark, colorDark);


        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                String fontSize;
                if (value <= 40) {
                    fontSize = getString(R.string.small);
                } else if (value > 40 && value <= 55) {
                    fontSize = getString(R.string.medium);
                } else {
                    fontSize = getString(R.string.large);
                }
                radius_tv.setText(fontSize);
                setFontSize(value);
                ayahAdapter.notifyDataSetChanged();
                PreferenceStore.setFontSize(value);
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });

    }

    /**
     * Two-choice dialog where item 0 turns transliteration on and item 1 off, preselected from the
     * saved preference. A choice sets the adapter flag, saves it, and reloads, which builds a
     * fresh adapter from the saved setting.
     */
    private void showTransliterationDialog() {
        CharSequence[] items = new CharSequence[2];

        items[0] = getResources().getString(R.string.eanable);
        items[1] = getResources().getString(R.string.disable);

        AlertDialog.Builder builder = new AlertDialog.Builder(JuzAyahWordActivity.this, R.style.radio_button_style_small_text);
        boolean ensabled = AppPreferences.isTransliterationEnabled();
        int selectedItem = 1;
        if (ensabled) {
            selectedItem = 0;
        } else {
            selectedItem = 1;
        }

        builder.setTitle(getResources().getString(R.string.translit));
        builder.setSingleChoiceItems(items, selectedItem, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                boolean translation_enabled = true;

                if (item == 0) {
                    translation_enabled = true;
                } else {
                    translation_enabled = false;
                }

                ayahAdapter.showTransliteration = translation_enabled;
                AppPreferences.setTransliterationEnabled(translation_enabled);
                JuzAyahWordActivity.this.new LoadAyahsTask(false).execute();
            }
        });

        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_font:
                showFontSizeDialog();
                break;
            case R.id.action_transliteration:
                showTransliterationDialog();
                break;
            // Opens the translation list; the reload in onResume runs when the user comes back
            // here.
            case R.id.action_translation:
                Intent intent = new Intent(this, TranslationDownloadActivity.class);
                startActivity(intent);

                break;
        }

        // Handled items still fall through to super, so the home-as-up item is left to the base
        // class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Saves the position here as well, so a pause in mid-scroll, before the idle callback,
        // still records where the reader was.
        MuslimDailyApplication.markInBackground();
        try {
            LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
            long verse = layout.findFirstVisibleItemPosition();
            AppPreferences.setSurahScrollPosition(verse);
            AppPreferences.setLastClickedJuzVerse((int) verse, juzId);

        } catch (Exception e) {
        }
        super.onPause();

    }


}
