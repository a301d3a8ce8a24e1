/*
 * Shows the bookmarked verses of one surah at a time and lets the user move between the surahs
 * that have bookmarks. RefreshTask is the one load path for verses: on a worker thread it calls
 * loadAyahs, which refills ayahIds and the verse list for the current surahId, then on the main
 * thread it installs a new AyahAdapter and updates the header. onResume starts a refresh, and the
 * arrows and the surah picker change surahId before starting another; isNavigating blocks new
 * arrow taps until that refresh ends. The font size and transliteration dialogs change static
 * display settings and persist them, and scroll positions are saved to AppPreferences.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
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

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.BaseActivity2;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.activity.MuslimDailyApplication;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks.BookmarkRepository;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks.SurahBookmarkRepository;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahItem;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahWord;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter.AyahAdapter;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter.CategoryAdapter2;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.DialogPlusBuilder;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.ArrayList;
import java.util.Map;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class BookmarkAyahWordActivity extends BaseActivity2 {

    /**
     * Reloads the verses for the current surahId off the main thread while a non-cancelable wait
     * dialog is shown, then binds the result. The fields written in doInBackground are read in
     * onPostExecute, which AsyncTask runs on the main thread after the background work returns.
     */
    public class RefreshTask extends AsyncTask<Object, Object, Object> {
        SweetAlertDialog progressDialog;

        public RefreshTask(boolean fromNavigation) {
        }

        protected Object doInBackground(Object... objArr) {
            try {
                // loadAyahs also replaces ayahIds. Any failure is swallowed, so the previous list
                // and adapter stay in place and onPostExecute rebinds them.
                ayahList = loadAyahs();
                wordAdapter = new AyahAdapter(ayahList, BookmarkAyahWordActivity.this, surahId, surahName, false);
            } catch (Exception e) {
            }
            return null;
        }

        protected void onPostExecute(Object obj) {
            // Cleared first so an arrow tap is accepted again even if the steps below throw.
            isNavigating = false;
            try {
                // A dismiss error is ignored so the list is still bound.
                this.progressDialog.dismiss();
            } catch (Exception e) {
            }
            try {
                recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(BookmarkAyahWordActivity.this, R.anim.layout_animation_from_bottom));
                // Setting the adapter after the layout animation replays the bottom-up entry
                // animation each time a refresh completes.
                recyclerView.setAdapter(wordAdapter);
                recyclerView.setHasFixedSize(true);
                // The toolbar and header are set again on every refresh so they show the surahName
                // and surahId chosen by the latest navigation.
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.holy_quran);
                surahNameView.setText(surahName);
                surahNumberView.setText(String.valueOf(NamazUtils.toDecimalString(surahId)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        protected void onPreExecute() {
            // Shown on the main thread before doInBackground starts; the user can't cancel it, so
            // it stays up until onPostExecute dismisses it.
            this.progressDialog = new SweetAlertDialog(BookmarkAyahWordActivity.this, 5);
            this.progressDialog.setTitleText(getResources().getString(R.string.wait));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
            recyclerView.setVerticalScrollBarEnabled(true);
        }
    }

    /**
     * Checked in onResume and onUserInteraction to set or clear the window's keep-screen-on flag.
     * Defaults to false.
     */
    static boolean keepScreenOn = false;
    /**
     * Current reading font size, set from PreferenceStore in onCreate and from the font slider;
     * lineSpacing is derived from it in setFontSize.
     */
    public static int baseFontSize;
    public static int lineSpacing;
    /**
     * Background for the tapped row in the surah picker, read from resources in onCreate.
     */
    private static int highlightColor;    
    /**
     * Header title of the current surah, filled from the intent extra at start and from
     * SuraManager.surahDetails after each navigation.
     */
    private static String surahName;
    private final static int whiteColor = Color.parseColor("#ffffff");
    private ArrayList<AyahItem> ayahList;
    /**
     * Ordered ids of the surahs that have bookmarks, refilled by every loadAyahs call;
     * navigateSurah steps through it and its index is saved as the last clicked bookmark.
     */
    private ArrayList<Integer> ayahIds;
    /**
     * Bookmarked surahs with their metadata, built by loadWords for the picker dialog.
     */
    private ArrayList<AyahWord> ayahWords;
    private AyahAdapter wordAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    View nextArrow;
    View previousArrow;
    int surahId;
    /**
     * True from an arrow tap until navigation either stops at an end of ayahIds or the started
     * RefreshTask posts its result.
     */
    boolean isNavigating;
    Bundle extras;
    DialogPlus searchDialog;
    SweetAlertDialog loadingDialog;
    TextView surahNameView;
    TextView surahNumberView;

    public BookmarkAyahWordActivity() {
        new Handler();
    }

    /**
     * Moves to the neighbouring bookmarked surah: direction 1 goes forward in ayahIds, any other
     * value goes back. For example, with ayahIds [2, 18, 36] and surahId 18, index 1 becomes 2
     * going forward (surah 36) or 0 going back (surah 2). At either end it only clears
     * isNavigating and returns, since no RefreshTask will run to clear it.
     */
    private void navigateSurah(int direction) {
        int indexOf = this.ayahIds.indexOf(Integer.valueOf(this.surahId));
        if (direction == 1) {
            indexOf++;
            // From surah 36 in the example, index 3 equals the size, so nothing changes. If
            // surahId is not in the list, -1 becomes 0 and the first bookmarked surah is chosen.
            if (indexOf >= this.ayahIds.size()) {
                this.isNavigating = false;
                return;
            }
        } else if (indexOf <= 0) {
            this.isNavigating = false;
            return;
        } else {
            indexOf--;
        }
        this.surahId = this.ayahIds.get(indexOf);
        int surahNo = this.surahId;

        SuraManager sm = new SuraManager(this);
        sm.getVerseCount(surahNo);

        // Persists the position in the bookmark list, not the surah number.
        AppPreferences.setLastClickedBookmark(indexOf);
        // surahDetails is indexed from zero by surah number minus one, so surah 18 is at index 17.
        // The name is set before the task starts because onPostExecute writes it into the header.
        surahName = SuraManager.surahDetails.get(surahNo - 1).getName();
        RefreshTask refreshTask = new RefreshTask(true);
        refreshTask.execute();
    }

    /**
     * Stores the size in the static fields and derives lineSpacing as half the size minus one with
     * integer division, e.g. 45 gives 22 - 1 = 21.
     */
    private void setFontSize(int size) {
        baseFontSize = size;
        lineSpacing = baseFontSize / 2 - 1;
        int third = baseFontSize / 3;
    }

    /**
     * Reloads the surahId the picker has just set. It repeats the tail of navigateSurah without
     * stepping through ayahIds or saving the bookmark index, which the picker's click handler does
     * itself.
     */
    private void refreshSurah() {
        int surahNo = this.surahId;

        SuraManager sm = new SuraManager(this);
        sm.getVerseCount(surahNo);

        surahName = SuraManager.surahDetails.get(surahNo - 1).getName();
        RefreshTask refreshTask = new RefreshTask(true);
        refreshTask.execute();
    }

    /**
     * Builds the picker list: the repository fills in the bookmarked surahs, then each entry's
     * meaning, place, names, translation, id and verse count are copied from SuraManager's map,
     * keyed by surah number. With no bookmarks it returns the empty list at once, without building
     * the map. Runs on the LoadWordsTask worker thread.
     */
    private ArrayList<AyahWord> loadWords() {
        SurahBookmarkRepository surahBookmarkRepository = new SurahBookmarkRepository(this);
        ArrayList<AyahWord> bookmarks = new ArrayList<>();
        surahBookmarkRepository.getBookmarkedSurahs(bookmarks);
        if (bookmarks.size() == 0) {
            return bookmarks;
        }

        SuraManager sm = new SuraManager(this);
        Map<Integer, AyahWord> surahMap = sm.getSurahMap();

        for (int i = 0; i < bookmarks.size(); i++) {
            AyahWord ayahWord = bookmarks.get(i);
            AyahWord sourceItem = surahMap.get(ayahWord.getNumber());

            ayahWord.setNameMeaning(sourceItem.getNameMeaning());
            ayahWord.setPlace(sourceItem.getPlace());
            ayahWord.setNameArabic(sourceItem.getNameArabic());
            ayahWord.setNameTransliterated(sourceItem.getNameTransliterated());
            ayahWord.setTranslation(sourceItem.getTranslation());
            ayahWord.setId(sourceItem.getId());
            ayahWord.setVerseCount(sourceItem.getVerseCount());
        }

        return bookmarks;
    }

    /**
     * Each opening loads the bookmarked surahs again before the dialog is shown.
     */
    private void showSearchDialog() {
        new LoadWordsTask().execute();
    }

    /**
     * Loads the picker data in the background behind a wait dialog, then builds and shows a
     * DialogPlus list with a search header. A load failure is only printed, so the dialog then
     * shows whatever ayahWords held before.
     */
    private class LoadWordsTask extends AsyncTask<Void, Void, Void> {

        protected Void doInBackground(Void... args) {
            try {
                ayahWords = loadWords();
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            return null;
        }

        protected void onPreExecute() {
            loadingDialog = new SweetAlertDialog(BookmarkAyahWordActivity.this, 5);
            loadingDialog.setTitleText(getResources().getString(R.string.wait));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        protected void onPostExecute(Void result) {

            try {
                loadingDialog.dismiss();
            } catch (Exception e) { }

            CategoryAdapter2 adapter = new CategoryAdapter2 (BookmarkAyahWordActivity.this, ayahWords, surahId);

            DialogPlusBuilder builder = DialogPlus.newDialog(BookmarkAyahWordActivity.this);

            builder.setAdapter(adapter);
            builder.setHeader(R.layout.quran_search_header);

            builder.setOnItemClickListener(new OnItemClickListener() {
                public void onItemClick(DialogPlus dialog, Object obj, View view, int position) {
                    try {
                        // Marks the tapped row and resets the adapter's previously selected row to
                        // white; any error here is ignored so the selection still goes ahead.
                        view.setBackgroundColor(highlightColor);
                        adapter.selectedView.setBackgroundColor(whiteColor);
                    } catch (Exception exception) {
                    }
                    dialog.dismiss();
                    AyahWord item = (AyahWord) obj;
                    // The dialog is dismissed first, then the chosen surah becomes current, its
                    // index in ayahIds is saved as the last bookmark, and refreshSurah reloads it.
                    surahId = item.number;

                    AppPreferences.setLastClickedBookmark(ayahIds.indexOf(surahId));
                    refreshSurah();
                }
            });
            builder.setCancelable(true);
            searchDialog = builder.create();
            searchDialog.show();
            // 300 ms after show(), uses the current surah's index in ayahIds as a list position
            // and selects the row one above it, e.g. index 4 selects row 3, so the current surah
            // sits one below the top. Failures are ignored.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    try {
                        ListView listView = (ListView) builder.getHolder().getInflatedView();
                        listView.setSelection(ayahIds.indexOf(surahId) - 1);
                    } catch (Exception exception) {
                    }
                }
            }, 300);

            EditText searchField = (EditText) searchDialog.getHeaderView().findViewById(R.id.search);
            searchField.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Tapping the search field stretches the dialog's content area to full height
                    // and requests a new layout so the change applies.
                    searchDialog.findViewById(R.id.dialogplus_content_container).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    searchDialog.findViewById(R.id.dialogplus_content_container).requestLayout();
                }
            });
            searchField.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable editable) {
                }

                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    // Filters the picker entries on each keystroke.
                    adapter.getFilter().filter(sequence);
                    adapter.notifyDataSetChanged();
                }
            });
            super.onPostExecute(result);
        }
    }

    /**
     * Shows a slider from 30 to 65 that starts at the saved size. Each move updates the size
     * label, the static font fields, the adapter and the stored preference at once, so OK only
     * closes the dialog.
     */
    private void showFontSizeDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, 0);
        dialog.setTitleText(getResources().getString(R.string.font_size));
        dialog.setCancelable(true);
        dialog.setConfirmText(getString(R.string.dialog_ok));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.findViewById(R.id.slider).setVisibility(View.VISIBLE);
        int fontSize = PreferenceStore.getFontSize();
        final TextView sizeLabel = (TextView) dialog.findViewById(R.id.radius_tv);
        String label;
        // Sizes up to 40 read as small, above 55 as large, and 41 to 55 as medium; e.g. 50 is
        // medium.
        if (fontSize <= 40) {
            label = getString(R.string.small);
        } else if (fontSize <= 40 || fontSize > 55) {
            label = getString(R.string.large);
        } else {
            label = getString(R.string.medium);
        }
        sizeLabel.setText(label);
        DiscreteSeekBar seekBar = (DiscreteSeekBar) dialog.findViewById(R.id.seek_bar);
        seekBar.setMin(30);
        seekBar.setMax(65);
        seekBar.setProgress(fontSize);
        seekBar.setIndicatorPopupEnabled(true);
        final int primaryColor = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        int redColor = ContextCompat.getColor(this, R.color.soft_red);
        seekBar.setTrackColor(primaryColor);
        seekBar.setScrubberColor(primaryColor);
        seekBar.setRippleColor(primaryColor);
        seekBar.setThumbColor(redColor, redColor);
        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            public void onStartTrackingTouch(DiscreteSeekBar bar) {
            }

            public void onProgressChanged(DiscreteSeekBar bar, int progress, boolean fromUser) {
                String label;
                // Same size bands as the initial label.
                if (progress <= 40) {
                    label = getString(R.string.small);
                } else if (progress <= 40 || progress > 55) {
                    label = getString(R.string.large);
                } else {
                    label = getString(R.string.medium);
                }
                sizeLabel.setText(label);
                setFontSize(progress);
                // Rebinds every row so visible verses are redrawn after the static size values
                // change; the stored value is then read by the next onCreate.
                wordAdapter.notifyDataSetChanged();
                PreferenceStore.setFontSize(progress);
            }

            public void onStopTrackingTouch(DiscreteSeekBar bar) {
            }

        });
    }

    /**
     * Offers enable or disable, with item 0 checked when transliteration is on. Picking one sets
     * the static AyahAdapter flag and the preference, then starts a new RefreshTask so the adapter
     * is rebuilt.
     */
    private void showTransliterationDialog() {
        String[] options = { getResources().getString(R.string.eanable),
                getResources().getString(R.string.disable) };
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.radio_button_style_small_text);
        final int checked = AppPreferences.isTransliterationEnabled() ?  0 : 1;
        builder.setTitle(getResources().getString(R.string.translit));
        builder.setSingleChoiceItems(options, checked, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                boolean enable = which == 0;
                AyahAdapter.showTransliteration = enable;
                AppPreferences.setTransliterationEnabled(enable);
                new RefreshTask(false).execute();
            }
        });
        builder.show();
    }

    /**
     * Called from RefreshTask's worker thread. Besides returning the bookmarked verses of the
     * current surahId, it replaces ayahIds, which navigateSurah and the picker read.
     */
    public ArrayList<AyahItem> loadAyahs() {
        BookmarkRepository bookmarkRepository = new BookmarkRepository(this);
        ayahIds = bookmarkRepository.getBookmarkedSurahIds();
        return bookmarkRepository.getBookmarkedVerses(surahId);
    }

    @Override
    public void onBackPressed() {
        try {
            // Back first closes an open surah picker; only a second press leaves the activity.
            if (searchDialog != null && searchDialog.isShowing()) {
                searchDialog.dismiss();
                return;
            }
        } catch (Exception e) {
        }

        super.onBackPressed();
    }

    @SuppressLint({"RestrictedApi"})
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // AppPreferences and PreferenceStore are constructed with this context before their static
        // accessors are used below.
        new AppPreferences(this);
        highlightColor = ContextCompat.getColor(this, R.color.list_selected_color);
        setContentView(R.layout.activity_ayah);
        findViewById(R.id.bottom_navigation22).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSearchDialog();
            }
        });

        new PreferenceStore(this);
        setFontSize(PreferenceStore.getFontSize());

        extras = getIntent().getExtras();
        // The surah id arrives as a long extra and is narrowed to int; the name extra fills the
        // header until navigation changes surahName.
        surahId = (int) extras.getLong("surah_id");
        extras.getLong("ayah_number");
        BookmarkAyahWordActivity.surahName = extras.getString("name_translate");

        surahNameView = (TextView) findViewById(R.id.headerSurah);
        surahNameView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSearchDialog();
            }
        });
        surahNameView.setText(BookmarkAyahWordActivity.surahName);

        surahNumberView = (TextView) findViewById(R.id.headerSurahNumber);
        surahNumberView.setText(String.valueOf(NamazUtils.toDecimalString(surahId)));
        surahNumberView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSearchDialog();
            }
        });

        PreferenceManager.getDefaultSharedPreferences(this);

        // Both arrows ignore taps while isNavigating is set, so only one arrow navigation runs at
        // a time.
        nextArrow = findViewById(R.id.nextArrow);
        nextArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isNavigating) {
                    return;
                }

                isNavigating = true;
                navigateSurah(1);
            }
        });
        previousArrow = findViewById(R.id.previousArrow);
        previousArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isNavigating) {
                    return;
                }
                isNavigating = true;
                navigateSurah(0);
            }
        });

        findViewById(R.id.select).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showSearchDialog();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_ayah_word_view);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // When scrolling stops (state 0 is SCROLL_STATE_IDLE), saves the first visible row
        // position.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == 0) {
                    try {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        long pos = linearLayoutManager.findFirstVisibleItemPosition();
                        AppPreferences.setSurahScrollPosition(pos);
                    } catch (Exception exception) {
                    }
                }
                super.onScrollStateChanged(view, newState);
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_font_size, menu);

        MenuItem menuItem = menu.findItem(R.id.search);
        Drawable icon = menuItem.getIcon();
        if (icon != null) {
            // mutate() gives this icon its own state so the white filter does not change other
            // uses of the same drawable.
            icon.mutate();
            icon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
            menuItem.setIcon(icon);
        }
        // Filters the verse adapter as the query changes; returning false on submit leaves submit
        // handling to SearchView.
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                wordAdapter.getFilter().filter(newText);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        };
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(queryTextListener);
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            // Saves the first visible row for this surah before teardown, and the verse it shows as
            // the surah reader's position of that verse. Errors are ignored so that destroying the
            // activity still proceeds.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            long pos = linearLayoutManager.findFirstVisibleItemPosition();
            AppPreferences.setSurahScrollPosition(pos);
            // Row 0 is not read as a verse: position 0 saves verse 0, while position 5 saves the
            // number of ayahList entry 4.
            AppPreferences.setLastClickedVerse(pos < 1 ? 0 : ayahList.get((int) pos - 1).getNumber().intValue(), surahId);
        } catch (Exception exception) {
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        if (id == R.id.action_font) {
            showFontSizeDialog();
        }
        else if (id == R.id.action_transliteration) {
            showTransliterationDialog();
        }
        else if (id == R.id.action_translation) {
            startActivity(new Intent(this, TranslationDownloadActivity.class));
        }
        // Every item, handled or not, still goes to the superclass, whose result is returned.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        // Paired with markInForeground in onResume.
        MuslimDailyApplication.markInBackground();
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MuslimDailyApplication.markInForeground();

        // Flag 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON; it is set or cleared on each
        // resume to match keepScreenOn.
        if (keepScreenOn) {
            getWindow().addFlags(128);
        } else {
            getWindow().clearFlags(128);
        }
        // The verse list is first loaded here, since onCreate starts no refresh, and it is
        // reloaded on every return to the activity, e.g. after the translation download screen.
        new RefreshTask(false).execute();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Applies the keep-screen-on flag again on every touch or key press while keepScreenOn is
        // true.
        if (keepScreenOn) {
            getWindow().addFlags(128);
        }
    }
}
