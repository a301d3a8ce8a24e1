/*
 * Binds the ayahs of a juz into a RecyclerView, one row per ayah with its Arabic text, optional
 * translation and transliteration, verse number, a bookmark star and a share button. The filter
 * replaces the shown list with ayahs from the full list whose text, translation or transliteration
 * contains the query. It also stores the query so onBindViewHolder highlights it in each shown
 * text. Static fields hold the activity, the display toggles and the Arabic font, so the
 * constructor must run before any view holder is made, since the holder loads the font through
 * that static activity. Tapping the star flips the ayah's bookmark, animates the star when it
 * turns on and passes the change to VerseRepository.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.BaseActivity2;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.JuzAyahWordActivity;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks.VerseRepository;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahItem;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahPart;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.lars.likeanimation.CircleView;
import com.melsarix.toolkit.muslim.daily.truth.utils.lars.likeanimation.FAVButtonView;

import java.util.ArrayList;
import java.util.List;

public class JuzAyahWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

  /**
   * One rotation shared by all instances: a full turn about the view's center, repeated without
   * end every 1000 ms at constant speed, as set up in the static block below.
   */
  public static final Animation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
  public static BaseActivity2 context;
  /**
   * The display toggles are static and shared by every adapter; the constructor resets
   * showTranslation to true and reads showTransliteration from AppPreferences.
   */
  public static boolean showTranslation = true;
  public static boolean showTransliteration = true;
  static Typeface font;

  static {
    rotateAnimation.setRepeatCount(-1);
    rotateAnimation.setRepeatMode(Animation.RESTART);
    rotateAnimation.setInterpolator(new LinearInterpolator());
    rotateAnimation.setDuration(1000L);
  }
  int juzNumber;
  int startIndex;
  int endIndex;
  Typeface typeface;
  int surahNumber;
  String surahArabicName;
  private boolean nightMode;
  private ArrayList<AyahItem> ayahs;
  private ArrayList<AyahItem> allAyahs;
  /**
   * Set by performFiltering and read on each bind; a non-empty value makes the Arabic text,
   * translation and transliteration show highlighted matches.
   */
  private CharSequence filterQuery;
  /**
   * Holds seven values in a fixed order: surah number, juz number, surah name, Arabic surah name,
   * first verse, last verse and w.
   */
  List analyticsParams = new ArrayList(7);
  /**
   * Receives each bookmark toggle with the ayah's bookmark id, its verse number and a yes or no
   * flag.
   */
  VerseRepository bookmarkLogger;
  String surahName;
  public int highlightColor;

  public JuzAyahWordAdapter(
    ArrayList<AyahItem> ayahs,
    final BaseActivity2 context,
    int surahId,
    int juzId,
    String surahName,
    String saName,
    int firstVerse,
    int lastVerse,
    int w) {
    int chunkEven = Color.parseColor("#f6efa9");
    int chunkOdd = Color.parseColor("#ffffff");

    this.surahNumber = surahId;
    this.juzNumber = juzId;
    this.surahName = surahName;
    this.surahArabicName = saName;
    this.startIndex = firstVerse;
    this.endIndex = lastVerse;

    this.analyticsParams.add(Integer.valueOf(this.surahNumber));
    this.analyticsParams.add(Integer.valueOf(this.juzNumber));
    this.analyticsParams.add(this.surahName);
    this.analyticsParams.add(this.surahArabicName);
    this.analyticsParams.add(Integer.valueOf(this.startIndex));
    this.analyticsParams.add(Integer.valueOf(this.endIndex));
    this.analyticsParams.add(Integer.valueOf(w));

    this.showTransliteration = AppPreferences.isTransliterationEnabled();

    PreferenceManager.getDefaultSharedPreferences(context);

    // ayahs is the shown list and allAyahs the full list the filter searches; both start as the
    // list passed in.
    this.ayahs = ayahs;
    allAyahs = ayahs;
    this.context = context;
    bookmarkLogger = new VerseRepository(context);

    highlightColor = ContextCompat.getColor(context, R.color.colorPrimaryIslamicLight);

    nightMode = false;
    showTranslation = true;
    if (nightMode) {
      chunkEven = Color.parseColor("#353333");
      chunkOdd = Color.parseColor("#75745c");
    }
  }

  private boolean isHeaderPosition(int position) {
    return position == 0;
  }

  @Override
  public Filter getFilter() {
    return new Filter() {

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {

        ayahs = (ArrayList) results.values;
        notifyDataSetChanged();
      }

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        ArrayList<AyahItem> filterList = new ArrayList();

        filterQuery = constraint;
        // An empty query brings back the full list.
        if (constraint.length() == 0) {
          FilterResults filterResults = new FilterResults();
          filterResults.values = allAyahs;
          filterResults.count = allAyahs.size();
          return filterResults;
        } else {
          String query = constraint.toString().toLowerCase();
          for (AyahItem ayah : allAyahs) {
            // A missing transliteration counts as empty text, so only the Arabic text and
            // translation can match that ayah; e.g. query "Merci" becomes "merci" and matches a
            // translation containing "Merciful".
            String transliteration = ayah.transliteration == null ? "" : ayah.transliteration.toLowerCase();
            if (ayah.getText().toLowerCase().contains(query)
              || ayah.getTranslation().toLowerCase().contains(query)
              || transliteration.contains(query)) {
              filterList.add(ayah);
            }
          }
          FilterResults filterResults = new FilterResults();
          filterResults.values = filterList;
          filterResults.count = filterList.size();
          return filterResults;
        }
      }
    };
  }

  @Override
  public int getItemCount() {
    return ayahs.size();
  }

  @Override
  public long getItemId(int position) {
    long[] wordIds;
    AyahItem ayah = ayahs.get(position);
    // An ayah with no word parts keeps this starting id of 1.
    wordIds = new long[]{1};
    // The id of the last word part wins
    for (AyahPart k : ayah.getWordParts()) {
      wordIds = new long[]{k.getWordId()};
    }
    return wordIds[0];
  }


  @Override
  public int getItemViewType(int position) {
    // Position 0 reports type 0 and every other position type 1; onCreateViewHolder inflates the
    // same layout for both.
    if (isHeaderPosition(position)) {
      return 0;
    } else {
      return 1;
    }
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
    String verseId;
    AyahViewHolder holder = (AyahViewHolder) viewHolder;
    AyahItem ayah = ayahs.get(position);
    // The surah title shows above verse 1 of a surah and above the first row of the list, so a juz
    // that starts mid-surah still names its surah; every other row hides it, which recycled rows
    // need.
    if (ayah.getNumber() == 1 || position == 0) {
      holder.surahTitle.setVisibility(View.VISIBLE);
      holder.surahNameHeader.setText(ayah.getNote());
      if (typeface == null) {
        typeface = Typeface.createFromAsset(context.getAssets(), "noorehidayat.ttf");
      }
    } else {
      holder.surahTitle.setVisibility(View.GONE);
    }
    try {
      // Highlighted ayahs hide their divider.
      if (ayah.highlighted) {
        holder.divider.setVisibility(View.GONE);
      } else {
        holder.divider.setVisibility(View.VISIBLE);
      }
    } catch (Exception e) {
    }
    verseId = NamazUtils.toDecimalString(ayah.getNumber().intValue());
    holder.verseIdText.setText(verseId);
    final String bId = String.valueOf(ayah.getBookmarkId());
    // The star is set from the ayah on every bind because a recycled holder still shows the state
    // of the ayah it showed before.
    if (ayah.isBookmarked()) {
      holder.favButton.checked = true;
      holder.favButton.starView.setImageResource(R.drawable.ic_star_rate_on);

    } else {
      holder.favButton.checked = false;
      holder.favButton.starView.setImageResource(R.drawable.ic_star_rate_off);
    }
    final String finalVerseId = verseId;
    holder.favButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        boolean wasBookmarked;

        FAVButtonView fAVButtonView = holder.favButton;
        // The button state flips first and picks the star image; the ayah's own flag is flipped
        // separately further down.
        fAVButtonView.checked = !fAVButtonView.checked;
        fAVButtonView.starView.setImageResource(fAVButtonView.checked ? R.drawable.ic_star_rate_on : R.drawable.ic_star_rate_off);

        // A running animation is stopped first; its cancel listener clears both circles and
        // restores the star to full size.
        if (holder.favButton.animatorSet != null) {
          holder.favButton.animatorSet.cancel();
        }

        // Only turning the star on animates: the star and circles are reset to zero, then the
        // outer circle grows over 0 to 250 ms, the inner circle over 200 to 400 ms, and the star
        // scales from 0.2 to full over 250 to 600 ms.
        if (holder.favButton.checked) {
          holder.favButton.starView.animate().cancel();
          holder.favButton.starView.setScaleX(0f);
          holder.favButton.starView.setScaleY(0f);
          holder.favButton.circleView.setInnerCircleRadiusProgress(0f);
          holder.favButton.circleView.setOuterCircleRadiusProgress(0f);

          holder.favButton.animatorSet = new AnimatorSet();

          ObjectAnimator outerCircleAnimator = ObjectAnimator.ofFloat(holder.favButton.circleView, CircleView.OUTER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
          outerCircleAnimator.setDuration(250);
          outerCircleAnimator.setInterpolator(FAVButtonView.CIRCLE_INTERPOLATOR);

          ObjectAnimator innerCircleAnimator = ObjectAnimator.ofFloat(holder.favButton.circleView, CircleView.INNER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
          innerCircleAnimator.setDuration(200);
          innerCircleAnimator.setStartDelay(200);
          innerCircleAnimator.setInterpolator(FAVButtonView.CIRCLE_INTERPOLATOR);

          ObjectAnimator starScaleYAnimator = ObjectAnimator.ofFloat(holder.favButton.starView, ImageView.SCALE_Y, 0.2f, 1f);
          starScaleYAnimator.setDuration(350);
          starScaleYAnimator.setStartDelay(250);
          starScaleYAnimator.setInterpolator(FAVButtonView.STAR_INTERPOLATOR);

          ObjectAnimator starScaleXAnimator = ObjectAnimator.ofFloat(holder.favButton.starView, ImageView.SCALE_X, 0.2f, 1f);
          starScaleXAnimator.setDuration(350);
          starScaleXAnimator.setStartDelay(250);
          starScaleXAnimator.setInterpolator(FAVButtonView.STAR_INTERPOLATOR);

          holder.favButton.animatorSet.playTogether(outerCircleAnimator, innerCircleAnimator, starScaleYAnimator, starScaleXAnimator);
          holder.favButton.animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
              holder.favButton.circleView.setInnerCircleRadiusProgress(0f);
              holder.favButton.circleView.setOuterCircleRadiusProgress(0f);
              holder.favButton.starView.setScaleX(1f);
              holder.favButton.starView.setScaleY(1f);
            }
          });
          holder.favButton.animatorSet.start();
        }
        String flag = null;
        // The ayah's stored flag decides the direction: a bookmarked ayah is sent as BOOKMARK_NO
        // and unmarked, otherwise it is sent as BOOKMARK_YES and marked; the toast then reports
        // which change was made.
        if (ayah.isBookmarked()) {
          flag = "BOOKMARK_NO";
          ayah.setBookmarked(false);
          wasBookmarked = true;
        } else {
          ayah.setBookmarked(true);
          flag = "BOOKMARK_YES";
          wasBookmarked = false;
        }

        bookmarkLogger.updateBookmark(bId, String.valueOf(ayah.getNumber()), flag);
        NamazUtils.showToast(
          context,
          wasBookmarked ? R.string.removed_bookmark : R.string.added_bookmark
        );
      }
    });
    holder.shareButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String NEW_LINE = System.getProperty("line.separator");
        Resources r = context.getResources();
        String aSurah = r.getString(R.string.surah);
        String aVerse = r.getString(R.string.verse);
        String aSharedBy = r.getString(R.string.shared_by);

        // The shared text puts the surah note and verse number in a framed header, then the Arabic
        // verse and the translation, then closing lines; the Arabic is read from the TextView, so
        // only its characters are copied, not any highlight spans.
        StringBuilder msgBuilder = new StringBuilder()
          .append("──────⊹⊱✫⊰⊹──────").append(NEW_LINE)
          .append(aSurah + " " + ayah.getNote()).append(NEW_LINE).append(NEW_LINE)
          .append(aVerse).append(" " + finalVerseId).append(NEW_LINE)
          .append("──────⊹⊱✫⊰⊹──────").append(NEW_LINE)
          .append(NEW_LINE).append(NEW_LINE)
          .append(holder.arabicText.getText()).append(NEW_LINE)
          .append(NEW_LINE).append(ayah.getTranslation()).append(NEW_LINE)
          .append(NEW_LINE).append(NEW_LINE)
          .append("━━━━━━ ◦ ❖ ◦ ━━━━━━").append(NEW_LINE)
          .append(aSharedBy).append(NEW_LINE)
          .append(NEW_LINE)
          .append("https://play.google.com/store/apps/details?id=com.example.sharedapp");

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, msgBuilder.toString());
        shareIntent.setType("text/plain");
        // Sent through a chooser so the user picks the app that receives the plain text.
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.action_share_title)));

      }
    });
    CharSequence transrationText = null;
    if (showTranslation) {
      // Without an active query the translation is set as plain text; with one, a spannable copy
      // carries the highlight.
      if (filterQuery != null && filterQuery.length() > 0) {
        transrationText = new SpannableString(ayah.getTranslation());
        NamazUtils.highlightSpannable(filterQuery, (Spannable) transrationText, highlightColor);
      }

      holder.translationText.setText(transrationText == null ? ayah.getTranslation() : transrationText);
      holder.translationText.setVisibility(View.VISIBLE);
    } else {
      holder.translationText.setVisibility(View.GONE);
    }
    CharSequence transliterationText = null;
    if (showTransliteration) {
      if (filterQuery != null && filterQuery.length() > 0 && ayah.transliteration != null) {
        // new SpannableString fails on null, so this path runs only when a transliteration is
        // present.
        transliterationText = new SpannableString(ayah.transliteration);
        NamazUtils.highlightSpannable(filterQuery, (Spannable) transliterationText, highlightColor);
      }
      holder.transliterationText.setText(transliterationText == null ? ayah.transliteration : transliterationText);
      holder.transliterationText.setVisibility(View.VISIBLE);
    } else {
      holder.transliterationText.setVisibility(View.GONE);
    }

    CharSequence arabicText = null;
    // The Arabic text is always shown, highlighted the same way while a query is active.
    if (filterQuery != null && filterQuery.length() > 0) {
      arabicText = new SpannableString(ayah.getText());
      NamazUtils.highlightSpannable(filterQuery, (Spannable) arabicText, highlightColor);
    }
    holder.arabicText.setText(arabicText == null ? ayah.getText() : arabicText);
    holder.arabicText.setVisibility(View.VISIBLE);
    // Text sizes come from static fields of JuzAyahWordActivity and are applied on each bind, so
    // rows pick up a size change when they are bound again.
    holder.transliterationText.setTextSize(JuzAyahWordActivity.halfFontSize);
    holder.translationText.setTextSize(JuzAyahWordActivity.halfFontSize);
    holder.arabicText.setTextSize(JuzAyahWordActivity.fontSize);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext()).
      inflate(R.layout.juz_row_ayah_word, parent, false);

    return new AyahViewHolder(v);
  }

  public static class AyahViewHolder extends RecyclerView.ViewHolder {
    public View surahTitle;
    public TextView surahNameHeader;
    public TextView verseIdText;
    public TextView translationText;
    public TextView transliterationText;
    public TextView arabicText;
    public View shareButton;
    public View divider;
    FAVButtonView favButton;

    public AyahViewHolder(View itemView) {
      super(itemView);
      // The font is loaded once into a static field through the static activity, so an adapter
      // must be constructed before the first holder.
      if (font == null) {
        font = Typeface.createFromAsset(context.getAssets(), "noorehidayat.ttf");
      }
      favButton = (FAVButtonView) itemView.findViewById(R.id.animFAV);
      itemView.findViewById(R.id.surah_name_header_bismillah);
      surahTitle = itemView.findViewById(R.id.surah_title);
      surahNameHeader = (TextView) itemView.findViewById(R.id.surah_name_header);
      verseIdText = (TextView) itemView.findViewById(R.id.verse_id_textView);
      translationText = (TextView) itemView.findViewById(R.id.translate_textView);
      transliterationText = (TextView) itemView.findViewById(R.id.transliteralte_textView);
      // Adds underline to the transliteration's existing paint flags rather than replacing them.
      transliterationText.setPaintFlags(transliterationText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
      arabicText = (TextView) itemView.findViewById(R.id.arabic_textView);
      arabicText.setTypeface(font);

      shareButton = itemView.findViewById(R.id.button_share);
      divider = itemView.findViewById(R.id.divider);
      itemView.findViewById(R.id.card_view);
      itemView.findViewById(R.id.header);
    }
  }
}
