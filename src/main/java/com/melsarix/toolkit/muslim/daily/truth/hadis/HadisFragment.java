/*
 * Shows one hadith as a pager page. newInstance records the display settings and the hadith
 * number. The overridden setArguments looks the hadith up in HadithDatabase and copies its texts
 * into the arguments, and onCreateView turns those arguments into the Arabic text, translation,
 * narrator, reference and a share string. The hosting HadisActivity supplies the pager, its
 * adapter, the favorites set and the search state that the page reads and changes. The star button
 * toggles the hadith's id in the favorites, and tapping the counter opens an inline field for
 * jumping to another page; setSearchQuery wraps search matches in bold tags and holds the pattern
 * until the view exists.
 */
package com.melsarix.toolkit.muslim.daily.truth.hadis;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import androidx.core.view.ViewCompat;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.KeyboardUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.lars.likeanimation.CircleView;
import com.melsarix.toolkit.muslim.daily.truth.utils.lars.likeanimation.FAVButtonView;

import java.text.Normalizer;
import java.util.Locale;

public class HadisFragment extends Fragment {

    /**
     * bookKey and languageIndex live only in static fields, never in the arguments, so every page
     * built later, including one the system recreates, uses whatever the latest newInstance call
     * stored.
     */
    private static String bookKey;
    /**
     * Loaded from assets by the first onCreateView and shared by all pages after that.
     */
    private static Typeface typeface;
    /**
     * These static sizes are defaults; onCreateView replaces them with the page's own argument
     * values and falls back to these only when a key is missing.
     */
    private static int arabicTextSize;
    private static int hadithTextSize;
    private static int referenceTextSize;
    private static int languageIndex;
    /**
     * Used only to lay out shareText.
     */
    private static final String lineSeparator = System.getProperty("line.separator");
    private static final String doubleLineSeparator = lineSeparator + lineSeparator;
    /**
     * Colour given to NamazUtils when renderHadith highlights the activity's last search text; it
     * is public and static, so changing it affects every page rendered afterwards.
     */
    public static int highlightColor = Color.parseColor("#4da571");
    private TextView hadisText;
    private TextView arabicText;
    private TextView transText;
    private TextView chapterText;
    public TextView numberText;
    public TextView maxText;
    public TextView referenceText;
    /**
     * Unhighlighted hadith HTML built in onCreateView; it stays null until then, and
     * setSearchQuery relies on that to tell that the view is not ready yet.
     */
    private String hadithHtml;
    /**
     * Pattern held by setSearchQuery while the view does not exist yet, applied at the end of
     * onCreateView.
     */
    private String pendingQuery;
    public View editView;
    public View titleView;
    public View goView;
    FAVButtonView favButton;
    public EditText numberInput;

    static {
        Color.parseColor("#e0e0e0");
    }

    /**
     * bookKey must be assigned before setArguments because that override reads it to load the
     * hadith. If the two steps were swapped, the database would be queried with the key from the
     * previous call.
     */
    public static Fragment newInstance(int number, int minNum, String bookKey, int arabicSize, int hadithSize, int referenceSize, int languageIndex) {
        HadisFragment.arabicTextSize = arabicSize;
        HadisFragment.languageIndex = languageIndex;
        HadisFragment.hadithTextSize = hadithSize;
        HadisFragment.referenceTextSize = referenceSize;
        HadisFragment fragment = new HadisFragment();
        Bundle args = new Bundle();
        args.putInt("nr", number); //hadith number
        args.putInt("min_num", minNum);
        // The sizes are also kept in the arguments, so a page recreated by the system still has them.
        args.putInt("size_arab", arabicSize);
        args.putInt("size_hadith", hadithSize);
        args.putInt("size_ref", referenceSize);
        HadisFragment.bookKey = bookKey;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Decomposes accented letters (NFD), turns every remaining non-ASCII char into '_' and
     * lowercases, so "Café" becomes "cafe_" because the accent splits off as its own char. Only
     * the pattern goes through this, not the HTML it is searched in, so "Prayer" finds only
     * lowercase "prayer" in the text.
     */
    private static String normalizeText(CharSequence pattern) {
        return Normalizer.normalize(pattern, Normalizer.Form.NFD)
                .replaceAll("[^\\p{ASCII}]", "_").toLowerCase(Locale.ENGLISH);
    }

    /**
     * Returns true when the match at start lies inside or crosses an html tag.
     */
    private static boolean overlapsTag(String html, int start, int length) {
        String match = html.substring(start, start + length);
        // First test: is the nearest '<' at or before start later than the nearest '>'? For html
        // "<br/>bread" and match "br", idx 1 gives 0 > -1, so it is inside a tag. At idx 5, '<' is
        // at 0 and '>' is at 4, so the match is outside.
        return html.lastIndexOf('<', start) > html.lastIndexOf('>', start)
                || match.indexOf('<') >= 0 || match.indexOf('>') >= 0;
    }

    /**
     * Filled at the end of onCreateView; it stays empty until then.
     */
    public String shareText = "";

    /**
     * The favorites key comes from the pager adapter's getHadisId() for the given index, cast to int;
     * callers pass minNum - 1.
     */
    private void updateFavIcon(HadisActivity theActivity, int minNum) {
        // Keeps favButton.checked in step with the stored favorites, so the next click toggles
        // from the right state.
        if (theActivity.favorites.contains((int) theActivity.pagerAdapter.getHadisId(minNum))) {
            favButton.checked = true;
            favButton.starView.setImageResource(R.drawable.ic_star_rate_on);
        } else {
            favButton.checked = false;
            favButton.starView.setImageResource(R.drawable.ic_star_rate_off);
        }
    }

    /**
     * Render HTML of the hadith and take care of highlighting
     */
    private Spanned renderHadith(String hadithHtml, HadisActivity theActivity) {
        // Highlighting is added only while the activity's search view is expanded and its last
        // search text is non-empty; a collapsed search leaves plain text even if a query is still
        // stored.
        Spanned marked_up = Html.fromHtml(hadithHtml);
        if (theActivity.searchView != null && !theActivity.searchView.isIconified()) {
            if (theActivity.lastSearchText != null && !theActivity.lastSearchText.equals("")) {
                String pattern = theActivity.lastSearchText;
                SpannableString spannable = new SpannableString(marked_up);
                NamazUtils.highlightSpannableString(pattern, spannable, highlightColor);
                marked_up = spannable;
            }
        }
        // Writes into hadisText, so the view must already be inflated; the Spanned is also
        // returned so onCreateView can use its plain text for sharing.
        hadisText.setText(marked_up);
        return marked_up;
    }

    /**
     * Set a pattern that should be highlighted
     *
     * @param pattern the pattern that should be highlighted
     */
    public void setSearchQuery(String pattern, HadisActivity theActivity) {
        // A null hadithHtml means the view has not been built yet. A null pattern is stored too,
        // which clears any earlier pending one.
        if (pattern == null || hadithHtml == null) {
            pendingQuery = pattern;
            return;
        }

        String highlighted_html;
        // Every call starts from the untouched hadithHtml, so an empty pattern also removes bold
        // tags left by an earlier query.
        if ("".equals(pattern)) {
            highlighted_html = hadithHtml;
        } else {
            String hadith = normalizeText(pattern);
            StringBuilder marked_up = new StringBuilder(hadithHtml);
            // idx counts positions in the original HTML while the builder grows by seven chars for
            // each wrapped match, and pos adds that shift. For "a cat, a cat" with "cat", the
            // second match at 9 is wrapped starting at 16.
            int pos = 0;
            String translation = hadithHtml;
            int idx = translation.indexOf(normalizeText(hadith));
            while (idx >= 0) {
                // Matches that fall inside or across a tag are left alone, so existing tags such
                // as <br/> are not broken by the inserted <b>.
                if (!overlapsTag(translation, idx, hadith.length())) {
                    marked_up.insert(idx + pos, "<b>");
                    pos += 3;
                    marked_up.insert(idx + hadith.length() + pos, "</b>");
                    pos += 4;
                }

                // Searching again after the end of the match keeps matches from overlapping.
                idx = translation.indexOf(normalizeText(hadith), idx + hadith.length());
            }
            highlighted_html = marked_up.toString();
        }
        // renderHadith may add span highlighting on top of the bold tags.
        renderHadith(highlighted_html, theActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (typeface == null)
            typeface = Typeface.createFromAsset(getActivity().getAssets(), "noorehidayat.ttf");

        final Bundle args = getArguments();
        // Each page's argument values win over the static sizes, which a newer page may have
        // overwritten.
        arabicTextSize = args.getInt("size_arab", arabicTextSize);
        hadithTextSize = args.getInt("size_hadith", hadithTextSize);
        referenceTextSize = args.getInt("size_ref", referenceTextSize);
        ContextCompat.getColor(getContext(), R.color.fav_color);
        // Index 0 selects the English text and any other value selects Urdu.
        final String sInputLang = languageIndex == 0 ? "hadith_en" : "hadith_ur";
        final String hadith = args.getString(sInputLang, "");
        final String arabic = args.getString("hadith_ar", "");
        final String reference = args.getString("reference", "");
        final String chapter = args.getString("chapter_en", "").trim();
        args.getString("chapter_ar", "");
        final int num = args.getInt("fav", 0);
        // A fav value of 0 yields no note; any other value becomes its decimal text, which is
        // appended below only when it is longer than three chars.
        final String note = num == 0 ? "" : String.valueOf(num);
        final String book_name = args.getString("book_name_en", "");
        final HadisActivity theActivity = (HadisActivity) getActivity();
        // A book name of "Default" is replaced by the activity's own bookName.
        final String bookName = (book_name.equals("Default") ? theActivity.bookName : book_name);
        // One-based position of this page; the adapter lookups use minNum - 1.
        final int minNum = args.getInt("min_num", 0);
        final String narrator = args.getString("narrator", "");
        final View layout = inflater.inflate(R.layout.hadis_frag, container, false);
        favButton = (FAVButtonView) layout.findViewById(R.id.animFAV);
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon flips at once, before the favorites set is checked.
                favButton.checked = !favButton.checked;
                favButton.starView.setImageResource(favButton.checked ? R.drawable.ic_star_rate_on : R.drawable.ic_star_rate_off);
                // Cancelling triggers the cancel listener of the earlier set, which resets the
                // circles and the star scale.
                if (favButton.animatorSet != null) {
                    favButton.animatorSet.cancel();
                }
                if (favButton.checked) {
                    // Starts from a hidden star and empty circles so each animation begins from
                    // the same state.
                    favButton.starView.animate().cancel();
                    favButton.starView.setScaleX(0f);
                    favButton.starView.setScaleY(0f);
                    favButton.circleView.setInnerCircleRadiusProgress(0f);
                    favButton.circleView.setOuterCircleRadiusProgress(0f);
                    favButton.animatorSet = new AnimatorSet();

                    // Timeline: the outer circle grows from 0 to 250 ms, the inner circle from 200
                    // to 400 ms, and the star scales from 0.2 to 1 between 250 and 600 ms.
                    ObjectAnimator outerCircleAnimator = ObjectAnimator.ofFloat(favButton.circleView, CircleView.OUTER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
                    outerCircleAnimator.setDuration(250);
                    outerCircleAnimator.setInterpolator(FAVButtonView.CIRCLE_INTERPOLATOR);

                    ObjectAnimator innerCircleAnimator = ObjectAnimator.ofFloat(favButton.circleView, CircleView.INNER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
                    innerCircleAnimator.setDuration(200);
                    innerCircleAnimator.setStartDelay(200);
                    innerCircleAnimator.setInterpolator(FAVButtonView.CIRCLE_INTERPOLATOR);

                    ObjectAnimator starScaleYAnimator = ObjectAnimator.ofFloat(favButton.starView, ImageView.SCALE_Y, 0.2f, 1f);
                    starScaleYAnimator.setDuration(350);
                    starScaleYAnimator.setStartDelay(250);
                    starScaleYAnimator.setInterpolator(FAVButtonView.STAR_INTERPOLATOR);

                    ObjectAnimator starScaleXAnimator = ObjectAnimator.ofFloat(favButton.starView, ImageView.SCALE_X, 0.2f, 1f);
                    starScaleXAnimator.setDuration(350);
                    starScaleXAnimator.setStartDelay(250);
                    starScaleXAnimator.setInterpolator(FAVButtonView.STAR_INTERPOLATOR);

                    favButton.animatorSet.playTogether(outerCircleAnimator, innerCircleAnimator, starScaleYAnimator, starScaleXAnimator);
                    favButton.animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            // An interrupted animation leaves both circles hidden and the star at
                            // full size rather than half-scaled.
                            favButton.circleView.setInnerCircleRadiusProgress(0f);
                            favButton.circleView.setOuterCircleRadiusProgress(0f);
                            favButton.starView.setScaleX(1f);
                            favButton.starView.setScaleY(1f);
                        }
                    });

                    favButton.animatorSet.start();
                }
                // Whether the key is already in favorites decides between add and remove, not
                // favButton.checked. updateFavIcon then resets the icon if the two disagreed.
                int key = (int) theActivity.pagerAdapter.getHadisId(minNum - 1);
                if (theActivity.favorites.contains(key)) {
                    theActivity.favorites.remove(key);
                    NamazUtils.showToast(theActivity, R.string.removed_bookmark);
                } else {
                    theActivity.favorites.add(key);
                    NamazUtils.showToast(theActivity, R.string.added_bookmark);
                }
                // The favorites are saved after every toggle.
                theActivity.saveFavorites();
                updateFavIcon(theActivity, minNum - 1);
            }
        });
        updateFavIcon(theActivity, minNum - 1);

        chapterText = (TextView) layout.findViewById(R.id.chapter);
        //Chapter names of length 8 or 9 are not shown.
        if (chapter.length() == 8 || chapter.length() == 9) {
            chapterText.setText("");
        } else {
            chapterText.setText(chapter);
        }
        transText = (TextView) layout.findViewById(R.id.trans);
        transText.setText(languageIndex == 0 ? theActivity.getString(R.string.en_trans) : theActivity.getString(R.string.ur_trans));
        numberText = (TextView) layout.findViewById(R.id.number);
        // Shows the one-based position over the adapter's total getCount(), e.g. "5/7563".
        numberText.setText(String.valueOf(minNum) + "/" + theActivity.pagerAdapter.getCount());
        layout.findViewById(R.id.hadis_block);
        editView = layout.findViewById(R.id.edit);
        titleView = layout.findViewById(R.id.title);
        maxText = (TextView) layout.findViewById(R.id.max);
        numberInput = (EditText) layout.findViewById(R.id.nr);

        numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the counter for the edit field, filled with the pager's current item plus
                // one and "/count".
                numberText.setVisibility(View.GONE);
                editView.setVisibility(View.VISIBLE);
                HadisActivity theActivity = (HadisActivity) getActivity();
                numberInput.setText(String.valueOf(theActivity.pager.getCurrentItem() + 1));
                // The leading '/' matters because every handler below reads max with substring(1),
                // e.g. "/7563" gives 7563.
                maxText.setText("/" + String.valueOf(theActivity.pagerAdapter.getCount()));
                numberInput.requestFocus();
                KeyboardUtils.showKeyboard(getActivity());
            }
        });

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Turns the field red outside 1..max and white inside. Parse failures from an
                // empty field, non-digits or a number too large for int are ignored and keep the
                // previous colour.
                try {
                    int max = Integer.parseInt(maxText.getText().toString().substring(1));
                    int num = Integer.parseInt(numberInput.getText().toString());
                    if (num > max || num < 1) {
                        int color = ContextCompat.getColor(getActivity(), R.color.red_light1);
                        numberInput.setTextColor(color);
                        ViewCompat.setBackgroundTintList(numberInput, ColorStateList.valueOf(color));
                    } else {
                        int color = ContextCompat.getColor(getActivity(), R.color.caldroid_white);
                        numberInput.setTextColor(color);
                        ViewCompat.setBackgroundTintList(numberInput, ColorStateList.valueOf(color));
                    }
                } catch (Exception ignore) {
                }

            }
        });
        numberInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The keyboard is hidden whenever the field loses focus; any exception from doing
                // so is swallowed.
                if (!hasFocus) {
                    try {
                        //Hide keyboard
                        final Activity activity = getActivity();
                        KeyboardUtils.hideKeyboard(activity, view);
                    } catch (Exception ignore) {
                    }
                }
            }
        });
        numberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Next action is handled, and every other action still returns true. The
                // counter comes back before validation, so an invalid number also closes the
                // editor and returns false after a toast.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    try {
                        numberText.setVisibility(View.VISIBLE);
                        editView.setVisibility(View.GONE);
                        int max = Integer.parseInt(maxText.getText().toString().substring(1));
                        int num = Integer.parseInt(numberInput.getText().toString());
                        if (num > max || num < 1) {
                            // The "@" in the invalid_number string is replaced by the page count.
                            String msg = getActivity().getString(R.string.invalid_number).replace("@", ("" + max));
                            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        // Input "12" with max "/7563" shows "12/7563" and jumps to page index 11
                        // without smooth scrolling.
                        numberText.setText(numberInput.getText().toString() + maxText.getText());
                        theActivity.pager.setCurrentItem(Integer.parseInt(numberInput.getText().toString()) - 1, false);
                        final Activity activity = getActivity();
                        // The keyboard is hidden and focus is cleared so the field's focus
                        // listener does not leave the keyboard up.
                        View focusView = activity.getCurrentFocus();
                        KeyboardUtils.hideKeyboard(activity, focusView);
                        if (focusView != null) focusView.clearFocus();
                    } catch (Exception ignored) {
                    }
                }
                return true;
            }
        });

        goView = layout.findViewById(R.id.go);
        // Runs the same validation and jump as the Next action, for taps on the go view.
        goView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    numberText.setVisibility(View.VISIBLE);
                    editView.setVisibility(View.GONE);
                    int max = Integer.parseInt(maxText.getText().toString().substring(1));
                    int num = Integer.parseInt(numberInput.getText().toString());
                    if (num > max || num < 1) {
                        String msg = getActivity().getString(R.string.invalid_number).replace("@", ("" + max));
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    numberText.setText(numberInput.getText().toString() + maxText.getText());
                    theActivity.pager.setCurrentItem(Integer.parseInt(numberInput.getText().toString()) - 1, false);
                    final Activity activity = getActivity();
                    View focusView = activity.getCurrentFocus();
                    KeyboardUtils.hideKeyboard(activity, focusView);
                    if (focusView != null) focusView.clearFocus();
                } catch (Exception ignored) {
                }
            }
        });
        hadisText = (TextView) layout.findViewById(R.id.hadis);
        hadisText.setTextSize(hadithTextSize);
        arabicText = (TextView) layout.findViewById(R.id.arabic);
        arabicText.setTextSize(arabicTextSize);
        referenceText = (TextView) layout.findViewById(R.id.reference);

        // Raw newlines become <br/> because Html.fromHtml treats them as plain whitespace. The
        // note is added only when its text exceeds three chars, so 1234 is shown and 12 is not.
        hadithHtml = hadith.replace("\n", "<br/>") + (note.length() > 3 ? "<br/><br/>" + note : "");
        // The first render has no bold tags; a query that arrived earlier is applied by
        // setSearchQuery at the end.
        Spanned marked_up = renderHadith(hadithHtml, theActivity);
        arabicText.setTypeface(typeface);
        arabicText.setText(arabic);
        referenceText.setTextSize(referenceTextSize);
        referenceText.setText(reference);
        TextView categoryText = (TextView) layout.findViewById(R.id.category);
        // The book name and the narrator are parsed as HTML, so any markup in them is rendered
        // rather than shown.
        Spanned category = Html.fromHtml(bookName);
        categoryText.setText(category);
        TextView headingText = (TextView) layout.findViewById(R.id.title);
        Spanned narratorSpanned = Html.fromHtml(narrator);
        headingText.setText(narratorSpanned);
        headingText.setTextSize(hadithTextSize);

        // Built from the plain text of the rendered spans, so HTML tags do not appear in the
        // shared text.
        shareText = "──────⊹⊱✫⊰⊹──────" + lineSeparator +
                getActivity().getString(R.string.hadith) + lineSeparator + category.toString() + doubleLineSeparator +
                arabic + doubleLineSeparator +
                "──────⊹⊱✫⊰⊹──────" + doubleLineSeparator +
                getActivity().getString(R.string.en_trans) + lineSeparator +
                narratorSpanned.toString() + lineSeparator +
                marked_up.toString() + lineSeparator +
                "━━━━━━ ◦ ❖ ◦ ━━━━━━" + doubleLineSeparator +
                getActivity().getString(R.string.shared_by);

        // Applies a query stored before the view existed; a null pending query leaves the first
        // render unchanged.
        setSearchQuery(pendingQuery, theActivity);
        return layout;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);

        int number = args.getInt("nr");
        HadithDatabase.Hadith hadithDetails = HadithDatabase.getInstance(getContext()).getHadithDetails(number, bookKey);
        // When no hadith is found, the arguments keep only the number, position and sizes, and
        // onCreateView shows empty strings.
        if (hadithDetails == null) {
            return;
        }
        args.putInt("fav", hadithDetails.fav);
        args.putString("hadith_en", hadithDetails.textEn);
        args.putString("hadith_ar", hadithDetails.textAr);
        args.putString("hadith_ur", hadithDetails.textUr);
        args.putString("narrator", hadithDetails.narrator);
        args.putString("book_name_en", hadithDetails.bookName);
        args.putString("chapter_en", hadithDetails.chapter);
        // The key "chapter_ar" receives the Arabic book name.
        args.putString("chapter_ar", hadithDetails.bookNameAr);
        args.putString("reference", hadithDetails.reference);
        args.putInt("nr", number);
    }
}
