/*
 * Shows the verses of one surah, word by word, in a RecyclerView under a header with the surah's
 * name and number. The surah comes from the launching intent's extras in onCreate. The arrows, the
 * search popup and the header can then change surahId, and each change runs WordLoadTask. That
 * task reads the verses on a background thread, builds a new WordAdapter, attaches it and scrolls
 * back to the row saved for that surah. The first visible row is saved when scrolling stops and in
 * onPause. onResume reloads every time, and the font and transliteration dialogs write preferences
 * and refresh the list.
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
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahItem;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter.CategoryAdapter2;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter.WordAdapter;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks.VerseRepository;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.util.ArrayList;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class AyahWordActivity extends BaseActivity2 {

    /**
     * One-based surah number; the arrows keep it within 1 to 114, while the search popup sets it
     * to whatever number it parses from the tapped row.
     */
    int surahId;
    /**
     * Decides in onResume and onUserInteraction whether the window keeps the screen on.
     */
    static boolean keepScreenOn;
    /**
     * Set only through setFontSize, together with fontPadding; both are static, so they hold one
     * value for the whole class.
     */
    public static int fontSize;
    public static int fontPadding;
    /**
     * Blocks repeated arrow taps. A tap sets it before navigateAyah, and it is cleared either in
     * onPostExecute or when navigateAyah stops at the first or last surah.
     */
    boolean loading;
    TextView headerSurah;
    TextView headerSurahNumber;
    /**
     * Passed to the repository as the verse count. It starts from the ayah_number extra and is
     * then replaced by SuraManager's count whenever the surah changes.
     */
    long ayahNumber;
    private static String surahName;
    private ArrayList<AyahItem> ayahWords;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Static, and filled once in onCreate; WordLoadTask swaps a fresh adapter into it on every
     * load.
     */
    private static RecyclerView wordRecyclerView;
    DialogPlus searchPopup;
    private static final int whiteColor = Color.parseColor("#ffffff");
    /**
     * Replaced on a background thread by each WordLoadTask; the font dialog and the toolbar search
     * both act on whichever instance is current.
     */
    private static WordAdapter wordAdapter;

    View nextArrow, previousArrow;
    Bundle extras;
    /**
     * Read in onCreate, before any search popup can use it to highlight a tapped row.
     */
    private static int selectedColor;

    private final Handler handler = new Handler();
    /**
     * Posted by onUserInteraction with a 600000 ms delay, so the keep-screen-on flag drops after
     * ten minutes without a touch.
     */
    private Runnable hideScreenOnRunnable = new Runnable() {
        @Override
        public void run() {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    };

    /**
     * A direction of 1 moves to the next surah and any other value to the previous one. At an edge
     * nothing is loaded: for example, surahId 114 with direction 1 only clears loading and
     * returns.
     */
    private void navigateAyah(int direction) {
        int newSurahId;

        if (direction == 1) { // Next Surah
            if (surahId < 114) {
                surahId++;
                newSurahId = surahId;
            } else {
                // The click handler set loading before calling here, and no task will run to clear
                // it, so it must be reset here or the arrows stay blocked.
                loading = false;
                return;
            }
        } else { // Previous Surah
            if (surahId > 1) {
                surahId--;
                newSurahId = surahId;
            } else {
                loading = false;
                return;
            }
        }

        // The verse count and the name must both be set before the task starts, because
        // doInBackground and onPostExecute read these fields and not the argument.
        ayahNumber = new SuraManager(this).getVerseCount(newSurahId);
        surahName = new SuraManager(this).getSurahName(newSurahId);

        // Stores a zero-based index, so surah 2 is saved as 1.
        AppPreferences.setLastClickedSurah(surahId - 1);

        new WordLoadTask(true).execute();
    }

    /**
     * Padding is half the size minus one; for example, a size of 40 gives a fontPadding of 19.
     */
    private void setFontSize(int size) {
        fontSize = size;
        fontPadding = (fontSize / 2) - 1;
        int texPadding = fontSize / 3;
    }

    /**
     * Same loading path as navigateAyah, but with no bounds check, for a surahId already set by
     * the search popup.
     */
    private void reloadAyah() {
        ayahNumber = new SuraManager(this).getVerseCount(surahId);
        surahName = new SuraManager(this).getSurahName(surahId);

        AppPreferences.setLastClickedSurah(surahId - 1);
        new WordLoadTask(true).execute();
    }

    private void showSearch() {
        SuraManager suraManager = new SuraManager(this);
        final CategoryAdapter2 searchListAdapter2 = new CategoryAdapter2(AyahWordActivity.this, suraManager.getSurahList(), surahId);
        final DialogPlusBuilder searchBuilder = DialogPlus.newDialog(AyahWordActivity.this);
        searchBuilder.setAdapter(searchListAdapter2);
        searchBuilder.setHeader(R.layout.quran_search_header);

        searchBuilder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                // Stays 0 when the row's id text is empty.
                int newPosition = 0;
                try {
                    TextView id = view.findViewById(R.id.id);
                    String temp = id.getText().toString();

                    if (!temp.equals(""))
                        newPosition = Integer.parseInt(temp);

                    // Highlights the tapped row and returns the adapter's earlier selected view to
                    // white; any exception here is swallowed so that the dismiss and reload below
                    // still run.
                    view.setBackgroundColor(selectedColor);
                    searchListAdapter2.selectedView.setBackgroundColor(whiteColor);
                } catch (Exception e) {
                }

                dialog.dismiss();
                surahId = newPosition;

                reloadAyah();
            }
        });
        searchBuilder.setCancelable(true);

        searchPopup = searchBuilder.create();
        searchPopup.show();

        // Waits 300 ms after show so the list view is in place before scrolling.
        // setSelection(surahId - 2) places the row before the current surah at the top: surah 10
        // gives position 8.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ListView listView = (ListView) searchBuilder.getHolder().getInflatedView();
                    listView.setSelection(surahId - 2);
                } catch (Exception e) {
                }
            }
        }, 300);

        EditText s = (EditText) searchPopup.getHeaderView().findViewById(R.id.search);
        s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the search field stretches the dialog's content container to full height
                // so more filtered rows fit.
                searchPopup.findViewById(R.id.dialogplus_content_container).getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                searchPopup.findViewById(R.id.dialogplus_content_container).requestLayout();
            }
        });

        // search edittext
        s.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Filters the surah list on every keystroke.
                searchListAdapter2.getFilter().filter(sequence);
                searchListAdapter2.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * A slider dialog whose range runs from 30 to 65. The label reads small up to 40, medium from
     * 41 to 55 and large above that; for example, 48 shows medium. The OK button only closes the
     * dialog, because each slider step is applied and saved at once.
     */
    private void showFontSizeDialog() {
        SweetAlertDialog dialog = new SweetAlertDialog(this, 0);
        dialog.setTitleText(getResources().getString(R.string.font_size));
        dialog.setCancelable(true);
        dialog.setConfirmText(getString(R.string.dialog_ok));
        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.findViewById(R.id.slider).setVisibility(View.VISIBLE);
        int currentSize = PreferenceStore.getFontSize();

        final TextView sizeLabel = (TextView) dialog.findViewById(R.id.radius_tv);
        String text = currentSize <= 40 ? getString(R.string.small) : (currentSize > 40 && currentSize <= 55) ? getString(R.string.medium) : getString(R.string.large);
        sizeLabel.setText(text);

        final DiscreteSeekBar seekBar = dialog.findViewById(R.id.seek_bar);
        seekBar.setMin(30);
        seekBar.setMax(65);
        seekBar.setProgress(currentSize);

        seekBar.setIndicatorPopupEnabled(true);

        final int colorPrimaryDark = ContextCompat.getColor(this, R.color.colorPrimaryDark);
        final int colorAccent = ContextCompat.getColor(this, R.color.soft_red);
        seekBar.setTrackColor(colorPrimaryDark);
        seekBar.setScrubberColor(colorPrimaryDark);
        seekBar.setRippleColor(colorPrimaryDark);
        seekBar.setThumbColor(colorAccent, colorAccent);

        seekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int i, boolean b) {
                String text = i <= 40 ? getString(R.string.small) : (i > 40 && i <= 55) ? getString(R.string.medium) : getString(R.string.large);
                sizeLabel.setText(text);
                // Each step updates the static size, redraws the current adapter and persists the
                // value, so the next onCreate starts at the same size.
                setFontSize(i);
                wordAdapter.notifyDataSetChanged();
                PreferenceStore.setFontSize(i);
            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
            }
        });
    }

    /**
     * Item 0 enables and item 1 disables transliteration. The checked item is 1 exactly when the
     * preference is off, and a choice saves it and reloads the words.
     */
    private void showTransliterationDialog() {
        String[] translations = new String[]{
                getResources().getString(R.string.eanable),
                getResources().getString(R.string.disable)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.radio_button_style_small_text);

        int checkedItemPosition = !AppPreferences.isTransliterationEnabled() ? 1 : 0;
        builder.setTitle(getResources().getString(R.string.translit));
        builder.setSingleChoiceItems(translations, checkedItemPosition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                boolean checked = item == 0;
                AppPreferences.setTransliterationEnabled(checked);
                new WordLoadTask(false).execute();
            }
        });

        // show popup window
        builder.show();
    }

    /**
     * Runs in three steps. The UI-thread pre-step shows a progress dialog that can't be cancelled,
     * the background step reads the verses and builds the adapter, and the UI-thread post-step
     * attaches it, resets the toolbar, restores the scroll position and fills the header.
     */
    public class WordLoadTask extends AsyncTask {
        SweetAlertDialog progressDialog;

        public WordLoadTask(boolean force) {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // Uses the fields surahId and ayahNumber as they stand when the task runs, so
                // callers must set them before execute.
                ayahWords = loadAyahWords(surahId, ayahNumber);

                wordAdapter = new WordAdapter(ayahWords, AyahWordActivity.this, surahId, surahName, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Cleared before anything else, so the arrows work again even if the UI work below
            // throws.
            loading = false;
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }

            try {
                LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(
                        AyahWordActivity.this,
                        R.anim.layout_animation_from_bottom);
                wordRecyclerView.setLayoutAnimation(animation);
                wordRecyclerView.setAdapter(wordAdapter);
                wordRecyclerView.setHasFixedSize(true);

                // The toolbar is set up again after every load, with up navigation and the Quran
                // title.
                Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(R.string.holy_quran);

                try {
                    AppPreferences.getLastUrl();
                    // Scrolls to the row saved for this surah by the scroll listener or by
                    // onPause; if nothing usable was saved, the exception is ignored and the list
                    // stays at the top.
                    wordRecyclerView.getLayoutManager().scrollToPosition(AppPreferences.getLastClickedVerse(surahId));

                } catch (Exception e) {
                }

                // set header
                headerSurah.setText(surahName);
                // The number shown in the header is formatted by NamazUtils, both here and in
                // onCreate.
                String surahNumber = NamazUtils.toDecimalString(surahId);
                headerSurahNumber.setText(String.valueOf(surahNumber));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                progressDialog = new SweetAlertDialog(AyahWordActivity.this, 5);
                progressDialog.setTitleText(getResources().getString(R.string.wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
                wordRecyclerView.setVerticalScrollBarEnabled(true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Called on the background thread by WordLoadTask. A new repository is created on each call,
     * and both numbers are passed to getSurahVerses unchanged.
     */
    public ArrayList<AyahItem> loadAyahWords(long surahId, long ayahNumber) {
        // call the repository
        VerseRepository verseRepository = new VerseRepository(this);
        return verseRepository.getSurahVerses(surahId, ayahNumber);
    }

    @Override
    public void onBackPressed() {
        // close search form and show list items
        try {
            // An open search popup takes the first back press; only when none is showing does the
            // activity close.
            if (searchPopup != null && searchPopup.isShowing()) {
                searchPopup.dismiss();
                return;
            }
        } catch (Exception e) {
        }

        super.onBackPressed();
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be read before any search popup can highlight a row with it.
        selectedColor = ContextCompat.getColor(this, R.color.list_selected_color);

        setContentView(R.layout.activity_ayah);

        // The bottom bar, the select view and both header views all open the same search popup.
        findViewById(R.id.bottom_navigation22).setOnClickListener(view -> {
            showSearch();
        });

        new AppPreferences(this);

        nextArrow = findViewById(R.id.nextArrow);
        nextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a tap while a load is running.
                if (loading)// prevent double click
                    return;

                loading = true;
                navigateAyah(1);
            }
        });

        previousArrow = findViewById(R.id.previousArrow);
        previousArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loading)// prevent double click
                    return;
                loading = true;
                navigateAyah(0);
            }
        });

        View select = findViewById(R.id.select);
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearch();
            }
        });

        PreferenceManager.getDefaultSharedPreferences(this);
        // Created before its static getFontSize is read on the next line.
        new PreferenceStore(this);
        int size = PreferenceStore.getFontSize();
        setFontSize(size);


        extras = getIntent().getExtras();


        // The launching intent must carry extras with surah_id as a long, ayah_number and
        // name_translate; without extras this line throws.
        surahId = (int) extras.getLong("surah_id");
        ayahNumber = extras.getLong("ayah_number");
        surahName = extras.getString("name_translate");


        headerSurah = (TextView) findViewById(R.id.headerSurah);
        headerSurah.setText(surahName);
        headerSurah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearch();
            }
        });

        headerSurahNumber = (TextView) findViewById(R.id.headerSurahNumber);
        headerSurahNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSearch();
            }
        });

        String surahNumber = NamazUtils.toDecimalString(surahId);
        headerSurahNumber.setText(surahNumber);


        // The adapter is not set here; WordLoadTask attaches it when onResume runs.
        wordRecyclerView = (RecyclerView) findViewById(R.id.recycler_ayah_word_view);
        wordRecyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        wordRecyclerView.setLayoutManager(layoutManager);

        wordRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Acts only once scrolling stops. The first visible row is saved twice, as the
                // general scroll position and per surah; for example, stopping with row 12 at the
                // top stores 12 for the current surahId.
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    try {
                        // scroll state when stopped scrolling
                        LinearLayoutManager lm = (LinearLayoutManager) wordRecyclerView.getLayoutManager();
                        long newPosition = lm.findFirstVisibleItemPosition();

                        AppPreferences.setSurahScrollPosition(newPosition);
                        AppPreferences.setLastClickedVerse((int) newPosition, surahId);
                    } catch (Exception e) {

                    }
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }


    /**
     * Tints the search icon white. Its SearchView filters the current word adapter on every
     * change, while submit returns false and leaves the default handling in place.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_font_size, menu);

        MenuItem item = menu.findItem(R.id.search);
        Drawable drawable = item.getIcon();
        if (drawable != null) {
            drawable.mutate();
            drawable.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
            item.setIcon(drawable);
        }

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                wordAdapter.getFilter().filter(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
        });


        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // A font or transliteration dialog, or a move to the translation download screen,
        // depending on the item; every selection still passes to the superclass.
        if (id == R.id.action_font) {
            showFontSizeDialog();
        } else if (id == R.id.action_transliteration) {
            showTransliterationDialog();
        } else if (id == R.id.action_translation) {
            Intent intent = new Intent(this, TranslationDownloadActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Saves the first visible row just as the scroll listener does, so a reader leaving in
        // mid-scroll returns to the same place.
        MuslimDailyApplication.markInBackground();

        try {
            LinearLayoutManager lm = (LinearLayoutManager) wordRecyclerView.getLayoutManager();
            long newPosition = lm.findFirstVisibleItemPosition();

            AppPreferences.setSurahScrollPosition(newPosition);
            AppPreferences.setLastClickedVerse((int) newPosition, surahId);
        } catch (Exception e) {

        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        MuslimDailyApplication.markInForeground();
        super.onResume();

        // Applies the flag to match keepScreenOn each time the screen comes back into view.
        if (AyahWordActivity.keepScreenOn) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // Reloads the words on every resume; with the restore in onPostExecute, this brings back
        // any font or transliteration change and the saved row.
        new WordLoadTask(false).execute();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();

        // Every touch restarts the ten-minute timer and sets the flag again, so the screen only
        // stays on while it is being used.
        if (AyahWordActivity.keepScreenOn) {
            handler.removeCallbacks(hideScreenOnRunnable);
            handler.postDelayed(hideScreenOnRunnable, 600000);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

}
