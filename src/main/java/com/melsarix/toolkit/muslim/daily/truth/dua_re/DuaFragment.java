/*
 * Shows one dua page of a pager inside DuaReActivity: the text, the Arabic text, the reference,
 * the chapter, the book name, a favourite star and an inline page-jump box. newInstance stores the
 * text sizes and the language in static fields shared by every page. setArguments loads the record
 * for the given index from DuaRepository into the argument bundle, and onCreateView then reads
 * that bundle. Search highlighting has two layers: highlightQuery bolds matches inside the HTML,
 * and setHighlightedText adds the activity's span highlight while its search view is open. A query
 * that arrives before the view exists is kept in pendingQuery and applied at the end of
 * onCreateView.
 */
package com.melsarix.toolkit.muslim.daily.truth.dua_re;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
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

/**
 * The fragment showing a hadis.
 */
public class DuaFragment extends Fragment {

  static {
    Color.parseColor("#e0e0e0");
  }

  /**
   * Shared by every page: 0 selects the English text and label, and any other value selects the
   * Urdu ones.
   */
  private static int language;
  /**
   * Font cached across pages, so the asset is loaded only while this field is still null.
   */
  private static Typeface typeface;
  public View divider;
  public TextView goText;
  public View editLayout;
  public EditText pageInput;
  public View titleView;
  public TextView maxText;
  public TextView numberText;
  private static int arabicTextSize;
  private static int englishTextSize;
  private static int referenceTextSize;
  private static final String lineSeparator = System.getProperty("line.separator");
  private static final String doubleNewline = lineSeparator + lineSeparator;
  private TextView chapterText;
  private TextView hadisText;
  private TextView arabicText;
  public TextView referenceText;
  private TextView transText;
  /**
   * Dua text as HTML, with line breaks written as <br/>; it is null until onCreateView sets it,
   * and highlightQuery checks for that.
   */
  private String contentHtml;
  /**
   * Plain-text message built in onCreateView for sharing; it stays empty until the view exists.
   */
  public String shareText = "";
  /**
   * Query received before contentHtml existed; it is applied at the end of onCreateView.
   */
  private String pendingQuery;
  FAVButtonView favButton;

  /**
   * Writes the sizes and the language into static fields before the page is created, so they apply
   * to all pages; nr is the record index that setArguments loads.
   */
  public static Fragment newInstance(int hadisPagerIndex, int hadisAbsoluteNumber,
      String languageCode, int arabicSize, int englishSize, int ReferenceSize, int language) {
    DuaFragment.arabicTextSize = arabicSize;
    DuaFragment.language = language;
    DuaFragment.englishTextSize = englishSize;
    referenceTextSize = ReferenceSize;
    DuaFragment fragment = new DuaFragment();
    Bundle args = new Bundle();
    args.putInt("nr", hadisPagerIndex);
    args.putInt("min_num", hadisAbsoluteNumber);
    // The sizes are also kept in the arguments, so a page recreated by the system still has them.
    args.putInt("size_arab", arabicSize);
    args.putInt("size_hadith", englishSize);
    args.putInt("size_ref", ReferenceSize);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * NFD splits accented letters into a base letter plus a combining mark, each non-ASCII character
   * then becomes '_', and the result is lowercased; "Café" becomes "cafe_", and every Arabic
   * letter becomes '_'.
   */
  private static String normalize(CharSequence s) {
    return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "_").toLowerCase(
        Locale.ENGLISH);
  }

  @Override
  public void setArguments(Bundle arguments) {
    super.setArguments(arguments);
    // Loads the record for the index and copies its fields into the same bundle, so onCreateView
    // needs only getArguments; if there is no record, the bundle keeps only the caller's keys.
    final int nr = arguments.getInt("nr");
    DuaRepository.DuaRecord hadith = DuaRepository.getInstance(getContext()).getRecord(nr);
    if (hadith == null) return;
    arguments.putInt("fav", hadith.fav);
    arguments.putString("hadith_en", hadith.hadithEn);
    arguments.putString("hadith_ar", hadith.hadithAr);
    arguments.putString("hadith_ur", hadith.hadithUr);
    arguments.putString("narrator", hadith.narrator);
    arguments.putString("book_name_en", hadith.bookNameEn);
    arguments.putString("chapter_en", hadith.chapterEn);
    arguments.putString("chapter_ar", hadith.chapterAr);
    arguments.putString("reference", hadith.reference);
    arguments.putInt("nr", nr);
  }

  /**
   * Sets the star from the activity's favourites, keyed by the id the pager adapter returns for
   * the zero-based page index.
   */
  private void updateFavButton(DuaReActivity activity, int nr) {

    if (activity.favorites.contains((int) activity.pagerAdapter.getHadisId(nr))) {
      favButton.checked = true;
      favButton.starView.setImageResource(R.drawable.ic_star_rate_on);
    } else {
      favButton.checked = false;
      favButton.starView.setImageResource(R.drawable.ic_star_rate_off);
    }
  }

  private Spanned setHighlightedText(String html, DuaReActivity activity) {
    Spanned spanned = Html.fromHtml(html);

    // The span highlight is added only while the search view is expanded and a query is set, on
    // top of any <b> tags already in the HTML.
    if (activity.searchView != null && !activity.searchView.isIconified()
        && activity.lastQuery != null && !activity.lastQuery.equals("")) {
      Spannable span = new SpannableString(spanned);
      NamazUtils.highlightSpannable(activity.lastQuery, span, activity.bottomBarColor);
      spanned = span;
    }
    hadisText.setText(spanned);

    return spanned;
  }

  public void highlightQuery(String query, DuaReActivity activity) {
    // With a null query, or before onCreateView has set contentHtml, the query is only stored.
    if (query == null || contentHtml == null) pendingQuery = query;
    else {
      String html = "".equals(query) ? contentHtml : normalize(query);
      if (query != null && !"".equals(query)) {
        query = normalize(query);
        StringBuilder spanned = new StringBuilder(contentHtml);
        int negativeOffset = 0;
        // The query is normalized but contentHtml is not, so matching runs against the HTML as
        // stored, tags included.
        int startIndex = contentHtml.indexOf(normalize(query));
        // A continue still runs the update clause, so the next search starts after the skipped
        // match.
        for (String contentHtml_ = contentHtml; startIndex >= 0;
            contentHtml_ = contentHtml,
            startIndex = contentHtml_.indexOf(query, startIndex + query.length())) {
          int tagStart = contentHtml.lastIndexOf('<', startIndex + query.length() - 1);
          // A match is skipped when the nearest '<' at or before its last character has its '>' at
          // or after the match start, which puts the match inside a tag; with "a<br/>b" and query
          // "br", '<' at 1 and '>' at 5 skip the match at 2.
          if (tagStart >= 0 && contentHtml.indexOf('>', tagStart) >= startIndex) continue;
          // Indices come from the unchanged contentHtml, so each insert adds negativeOffset, the 7
          // characters of each <b></b> pair already inserted; for "a cat<br/>cat" and "cat", the
          // first match at 2 gets its tags at 2 and 8, and the second match at 10 gets <b> at 17.
          spanned.insert(startIndex + negativeOffset, "<b>");
          negativeOffset += 3;
          spanned.insert(startIndex + query.length() + negativeOffset, "</b>");
          negativeOffset += 4;
          query = normalize(query);
        }
        html = spanned.toString();
      }
      // An empty query arrives here with the raw contentHtml, which clears earlier bold tags.
      setHighlightedText(html, activity);
    }
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater,
      @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

    Typeface typeface;
    if (DuaFragment.typeface == null) {
      typeface = Typeface.createFromAsset(getActivity().getAssets(), "noorehidayat.ttf");
      DuaFragment.typeface = typeface;
    } else {
      typeface = DuaFragment.typeface;
    }

    final Bundle extras = getArguments();
    // Argument values win and the static values only serve as defaults, so a page recreated by the
    // system keeps the sizes it was built with.
    arabicTextSize = extras.getInt("size_arab", arabicTextSize);
    englishTextSize = extras.getInt("size_hadith", englishTextSize);
    referenceTextSize = extras.getInt("size_ref", referenceTextSize);
    int bottomBarColor = ContextCompat.getColor(getContext(), R.color.fav_color);
    // Language 0 reads the English text and any other value reads the Urdu text; a missing key
    // yields an empty string.
    final String contentEn = extras.getString(language == 0 ? "hadith_en" : "hadith_ur", "");
    final String contentAr = extras.getString("hadith_ar", "");
    String reference = extras.getString("reference", "");

    String chapterEn = extras.getString("chapter_en", "").trim();
    String chapterAr = extras.getString("chapter_ar", "");
    int num = extras.getInt("fav", 0);
    // A fav value of 0 means no note; any other value becomes text, which is later appended only
    // if it is longer than three characters.
    String note = (num == 0) ? "" : String.valueOf(num);
    String bookName = extras.getString("book_name_en", "");
    DuaReActivity activity = (DuaReActivity) getActivity();
    // The book name "Default" is replaced with the activity's book title.
    if (bookName.equals("Default")) bookName = activity.bookTitle;
    final int hadisAbsoluteNumber = extras.getInt("min_num", 0);
    String title = extras.getString("narrator", "");

    // Inflate/find views
    View layout = inflater.inflate(R.layout.hadis_frag, container, false);

    favButton = layout.findViewById(R.id.animFAV);
    favButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The star toggles at once; the favourites set is changed below, and updateFavButton then
        // sets the star again from that set.
        favButton.checked = !favButton.checked;
        favButton.starView.setImageResource(favButton.checked ? R.drawable.ic_star_rate_on
            : R.drawable.ic_star_rate_off);
        // Cancels any running animation before a new one starts; its cancel listener restores full
        // scale and empty circles.
        if (favButton.animatorSet != null) {
          favButton.animatorSet.cancel();
        }

        // Only checking animates: the star and the circles start from zero, the inner circle grows
        // over 250 ms, the outer circle grows from 200 to 400 ms, and the star scales from 0.2 to
        // 1 between 250 and 600 ms.
        if (favButton.checked) {
          favButton.starView.animate().cancel();
          favButton.starView.setScaleX(0);
          favButton.starView.setScaleY(0);
          favButton.circleView.setInnerCircleRadiusProgress(0);
          favButton.circleView.setOuterCircleRadiusProgress(0);

          // Create and run animation
          favButton.animatorSet = new AnimatorSet();

          // Circle animator
          ObjectAnimator circleInnerProgress = ObjectAnimator.ofFloat(favButton.circleView,
              CircleView.INNER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
          circleInnerProgress.setDuration(250).setInterpolator(
              FAVButtonView.CIRCLE_INTERPOLATOR);
          ObjectAnimator circleOuterProgress = ObjectAnimator.ofFloat(favButton.circleView,
              CircleView.OUTER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
          circleOuterProgress.setDuration(200);
          circleOuterProgress.setStartDelay(200);
          circleOuterProgress.setInterpolator(FAVButtonView.CIRCLE_INTERPOLATOR);

          // Icon animator
          ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(favButton.starView, ImageView.SCALE_Y, 0.2f,
              1f);
          iconScaleY.setDuration(350);
          iconScaleY.setStartDelay(250);
          iconScaleY.setInterpolator(FAVButtonView.STAR_INTERPOLATOR);
          ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(favButton.starView, ImageView.SCALE_X, 0.2f,
              1f);
          iconScaleX.setDuration(350);
          iconScaleX.setStartDelay(250);
          iconScaleX.setInterpolator(FAVButtonView.STAR_INTERPOLATOR);

          favButton.animatorSet.playTogether(circleInnerProgress, circleOuterProgress, iconScaleY,
              iconScaleX);
          // Without this listener, a cancelled run would leave the star partly scaled or the
          // circles half drawn.
          favButton.animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
              favButton.circleView.setInnerCircleRadiusProgress(0);
              favButton.circleView.setOuterCircleRadiusProgress(0);
              favButton.starView.setScaleX(1);
              favButton.starView.setScaleY(1);
            }
          });
          favButton.animatorSet.start();
        }

        // hadisAbsoluteNumber is one-based, so subtracting 1 gives the page index that the pager
        // adapter maps to a dua id.
        int hadisId = (int) activity.pagerAdapter.getHadisId(hadisAbsoluteNumber - 1);
        if (activity.favorites.contains(hadisId)) {
          activity.favorites.remove(hadisId);
          NamazUtils.showToast(activity, R.string.removed_bookmark);
        } else {
          activity.favorites.add(hadisId);
          NamazUtils.showToast(activity, R.string.added_bookmark);
        }

        // Saves the changed set before updateFavButton reads it back.
        activity.saveFavorites();
        updateFavButton(activity, hadisAbsoluteNumber - 1);
      }
    });
    updateFavButton(activity, hadisAbsoluteNumber - 1);

    chapterText = (TextView) layout.findViewById(R.id.chapter);
    // Chapter titles exactly 8 or 9 characters long are shown as blank.
    final String validatedChapterEn = chapterEn.length() == 8 || chapterEn.length() == 9 ? ""
        : chapterEn;
    chapterText.setText(validatedChapterEn);
    transText = (TextView) layout.findViewById(R.id.trans);
    transText.setText(language == 0 ? activity.getString(R.string.en_trans)
        : activity.getString(R.string.ur_trans));

    chapterText.setPaintFlags(chapterText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
    chapterText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
    numberText = (TextView) layout.findViewById(R.id.number);
    numberText.setBackgroundResource(R.drawable.number_dua_bg);
    // Shows the one-based page as "n/total"; tapping it swaps in the edit box.
    numberText.setText(hadisAbsoluteNumber + "/" + activity.pagerAdapter.getCount());
    divider = layout.findViewById(R.id.div);
    divider.setBackgroundResource(R.drawable.number_dua_bg);
    View editLayout2 = layout.findViewById(R.id.edit_lay);
    editLayout2.setBackgroundResource(R.drawable.number_dua_bg);
    layout.findViewById(R.id.hadis_block);
    editLayout = layout.findViewById(R.id.edit);
    titleView = layout.findViewById(R.id.title);
    maxText = (TextView) layout.findViewById(R.id.max);
    pageInput = (EditText) layout.findViewById(R.id.nr);
    numberText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        numberText.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        DuaReActivity activity = (DuaReActivity) getActivity();
        // Prefills the current one-based page, and maxText gets "/total", whose leading slash the
        // parsers below strip.
        pageInput.setText(String.valueOf(activity.pager.getCurrentItem() + 1));
        maxText.setText("/" + activity.pagerAdapter.getCount());
        pageInput.requestFocus();
        KeyboardUtils.showKeyboard(getActivity());
      }
    });
    pageInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Colors the input red while it is outside 1..max and white otherwise; an empty or
        // non-numeric entry throws and leaves the color unchanged.
        try {
          int max = Integer.parseInt(maxText.getText().toString().substring(1));
          int current = Integer.parseInt(pageInput.getText().toString());
          if (current > max || current < 1) {
            int color = ContextCompat.getColor(getActivity(), R.color.red_light1);
            pageInput.setTextColor(color);
            ViewCompat
                .setBackgroundTintList(pageInput, ColorStateList.valueOf(color));
          } else {
            int color = ContextCompat.getColor(getActivity(), R.color.caldroid_white);
            pageInput.setTextColor(color);
            ViewCompat
                .setBackgroundTintList(pageInput, ColorStateList.valueOf(color));
          }
        } catch (Exception ex) {
        }
      }
    });
    pageInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View view, boolean b) {
        try {
          if (!b) KeyboardUtils.hideKeyboard(getActivity(), view);
        } catch (Exception ex) {
        }
      }
    });
    pageInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the Next action jumps; other actions are consumed by returning true and do nothing.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
          try {
            // The edit box closes before validation, so an invalid number also returns to the
            // counter display.
            numberText.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            int max = Integer.parseInt(maxText.getText().toString().substring(1));
            int current = Integer.parseInt(pageInput.getText().toString());
            if (current > max || current < 1) {
              String message = getActivity().getString(R.string.invalid_number);
              message = message.replace("@", max + "");
              Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
              // Returning false leaves the action to the default handling.
              return false;
            }
            numberText.setText(pageInput.getText().toString() + maxText.getText());
            // Pages are zero-based, so entry n opens index n-1, without smooth scrolling.
            activity.pager.setCurrentItem(
                Integer.parseInt(pageInput.getText().toString()) - 1, false);

            View view = getActivity().getCurrentFocus();
            KeyboardUtils.hideKeyboard(getActivity(), view);
            if (view != null) view.clearFocus();
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
        return true;
      }
    });
    goText = (TextView) layout.findViewById(R.id.go);
    goText.setTextColor(activity.bottomBarColor);
    goText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view4) {
        try {
          // Same jump as the Next action, started by tapping Go.
          numberText.setVisibility(View.VISIBLE);
          editLayout.setVisibility(View.GONE);
          int max = Integer.parseInt(maxText.getText().toString().substring(1));
          int current = Integer.parseInt(pageInput.getText().toString());
          if (current > max || current < 1) {
            String message = getActivity().getString(R.string.invalid_number);
            message = message.replace("@", max + "");
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            return;
          }
          numberText.setText(pageInput.getText().toString() + maxText.getText());
          activity.pager.setCurrentItem(Integer.parseInt(pageInput.getText().toString()) - 1, false);

          View view = getActivity().getCurrentFocus();
          KeyboardUtils.hideKeyboard(getActivity(), view);
          if (view != null) view.clearFocus();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    });
    hadisText = (TextView) layout.findViewById(R.id.hadis);
    hadisText.setTextSize(DuaFragment.englishTextSize);
    arabicText = (TextView) layout.findViewById(R.id.arabic);
    arabicText.setTextSize(DuaFragment.arabicTextSize);
    referenceText = (TextView) layout.findViewById(R.id.reference);


    // Newlines become <br/> because Html.fromHtml folds plain line breaks into spaces; the note is
    // appended only when it is longer than three characters, so 1234 appears and 25 does not.
    contentHtml = contentEn.replace("\n", "<br/>")
        + ((note.length() > 3) ? "<br/>" + "<br/>" + note : "");
    // Sets hadisText, and adds the search highlight if the activity's search is open.
    Spanned html = setHighlightedText(contentHtml, activity);

    final Spanned sourceSpan = html;
    arabicText.setTypeface(typeface);
    arabicText.setText(Html.fromHtml(contentAr));
    referenceText.setTextSize(referenceTextSize);
    referenceText.setText(reference);

    TextView category = (TextView) layout.findViewById(R.id.category);
    final Spanned bookNameSpanned = Html.fromHtml(bookName);
    category.setText(bookNameSpanned);
    TextView chapter = (TextView) layout.findViewById(R.id.title);
    final Spanned titleSpanned = Html.fromHtml(title);
    chapter.setText(titleSpanned);
    chapter.setTextSize(DuaFragment.englishTextSize);

    // Builds the plain-text share message from the Arabic text, the book and narrator names and
    // the translation without markup, framed by decorative separator lines.
    shareText = "\u2500\u2500\u2500\u2500\u2500\u2500\u22b9\u22b1\u272b\u22b0\u22b9\u2500\u2500\u2500\u2500\u2500\u2500"
        + lineSeparator
        + getActivity().getString(R.string.hisnul)
        + lineSeparator
        + bookNameSpanned.toString()
        + doubleNewline
        + contentAr
        + doubleNewline
        + "\u2500\u2500\u2500\u2500\u2500\u2500\u22b9\u22b1\u272b\u22b0\u22b9\u2500\u2500\u2500\u2500\u2500\u2500"
        + doubleNewline
        + (getActivity().getString(R.string.en_trans))
        + lineSeparator
        + titleSpanned.toString()
        + lineSeparator
        + sourceSpan.toString()
        + lineSeparator
        + "━━━━━━ ◦ ❖ ◦ ━━━━━━"
        + doubleNewline
        + getActivity().getString(R.string.shared_by);
    // Applies a query that arrived before the view existed; when pendingQuery is null, the call
    // only stores null again.
    highlightQuery(pendingQuery, activity);
    return layout;
  }
}
