/*
 * Shows one surah's ayahs in a RecyclerView. Adapter position 0 is a header row with the surah
 * name, and each later position maps to list index position − 1. A Filter narrows the shown list
 * by a case-insensitive substring match on Arabic text, translation and transliteration, and keeps
 * the query so that bound rows highlight matches in the accent color. Each ayah row has a bookmark
 * star and a share button. The star flips the item's flag, plays a burst animation, saves the new
 * state through VerseRepository and shows a toast. The share button sends a formatted plain-text
 * block through the system chooser. The activity, the display toggles and the Arabic typeface are
 * static and shared by all instances, so a constructor must run before any AyahHolder is built.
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
import com.melsarix.toolkit.muslim.daily.truth.al_quran.BookmarkAyahWordActivity;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks.VerseRepository;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahItem;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahPart;
import com.melsarix.toolkit.muslim.daily.truth.utils.lars.likeanimation.CircleView;
import com.melsarix.toolkit.muslim.daily.truth.utils.lars.likeanimation.FAVButtonView;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;

import java.util.ArrayList;

public class AyahAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Every constructor overwrites this. AyahHolder reads its assets to load the font, and the row
     * click handlers use it for toasts, resources and starting the share chooser.
     */
    public static BaseActivity2 activity;
    /**
     * Read on every bind to decide whether the translation row is shown. The constructor resets it
     * to true.
     */
    public static boolean showTranslation = true;
    /**
     * Read on every bind. The constructor reloads it from AppPreferences, so the latest adapter's
     * setting applies to all rows.
     */
    public static boolean showTransliteration = true;
    /**
     * Loaded from assets by the first AyahHolder and reused by every later holder of any instance.
     */
    static Typeface arabicFont;
    public static final Animation spinAnimation;

    static {
        // Turns a full 360° about the view's own center (0.5, 0.5 relative). With a linear
        // interpolator and a 1000 ms duration repeated forever, this is one steady turn per
        // second. The static block builds it once per class load.
        spinAnimation = new RotateAnimation(
                0,
                360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f
        );
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setRepeatMode(Animation.RESTART);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setDuration(1_000);
        Color.parseColor("#e0e0e0");
    }

    /**
     * The last filter constraint. onBindViewHolder reads it to decide whether to wrap texts in
     * highlight spans. It is assigned inside performFiltering, which Filter runs on a worker
     * thread.
     */
    private CharSequence query;
    /**
     * The list currently shown. publishResults replaces it. It starts as the same reference as
     * allAyahs.
     */
    private ArrayList<AyahItem> ayahs;
    /**
     * The full ayah list. Every search runs against it, so narrowing one query never limits the
     * next.
     */
    private ArrayList<AyahItem> allAyahs;
    long surahId;
    String surahName;
    VerseRepository bookmarks;
    public int accentColor;
    private boolean highlightEnabled;

    public AyahAdapter(ArrayList<AyahItem> ayahs, BaseActivity2 activity, long surahId, String surahName, boolean highlightEnabled) {
        Color.parseColor("#f6efa9");
        Color.parseColor("#ffffff");
        PreferenceManager.getDefaultSharedPreferences(activity);
        this.ayahs = ayahs;
        this.allAyahs = ayahs;
        AyahAdapter.activity = activity;
        this.surahId = surahId;
        this.surahName = surahName;
        // Used by the star click handler to save each bookmark toggle for this surah.
        bookmarks = new VerseRepository(activity);
        accentColor = ContextCompat.getColor(activity, R.color.colorPrimaryIslamicLight);
        this.highlightEnabled = false;

        showTransliteration = AppPreferences.isTransliterationEnabled();
        showTranslation = true;

        if (this.highlightEnabled) {
            Color.parseColor("#353333");
            Color.parseColor("#75745c");
        }
        ContextCompat.getColor(activity, R.color.colorPrimaryIslamicLight);
    }

    // Row 0 is the surah header; ayah rows follow it.
    private boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. performFiltering runs off the main thread, and
        // publishResults runs on the UI thread, where the list swap and notify happen.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<AyahItem> tempList = new ArrayList<>();
                query = constraint;
                // An empty constraint restores the full list. query is then empty too, so bound
                // rows show plain text without highlight.
                if (constraint.length() == 0) {
                    filterResults.values = allAyahs;
                    filterResults.count = allAyahs.size();
                }

                else {
                    // Both sides are lowercased for a case-insensitive match. For example, "Mercy"
                    // becomes "mercy" and matches a translation containing "MERCY". getText() and
                    // getTranslation() are lowercased without a null check, so every item needs
                    // both to be non-null.
                    String filterPattern = constraint.toString().toLowerCase();
                    for(AyahItem ayah : allAyahs) {
                        String translit;
                        // A missing transliteration becomes "". Such an item can still match
                        // through its text or translation, but never through transliteration.
                        if (ayah.transliteration == null) {
                            translit = "";
                        }
                        else {
                            translit = ayah.transliteration.toLowerCase();
                        }
                        if (ayah.getText().toLowerCase().contains(filterPattern)
                                || ayah.getTranslation().toLowerCase().contains(filterPattern)
                                || translit.contains(filterPattern)) {
                            tempList.add(ayah);
                        }
                    }
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();

                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Only the shown list is replaced. allAyahs stays whole for later queries.
                ayahs = (ArrayList<AyahItem>)results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still shows the header.
        return ayahs.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        // The loop keeps overwriting id, so the result is the word id of the last word part. An
        // item with no parts gets 1.
        long id = 1;
        for (AyahPart part : ayahs.get(position).getWordParts()) {
            id = part.getWordId();
        }
        return id;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof HeaderHolder) {
            return;
        }
        // Shift past the header row.
        final int realPosition = position - 1;
        final AyahHolder holder = (AyahHolder) viewHolder;
        // Hides the divider under the last ayah. For example, with 7 ayahs, adapter position 7
        // gives realPosition 6 == size − 1. The VISIBLE branch is needed because holders are
        // recycled.
        if (realPosition == ayahs.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        }
        else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        final AyahItem item = ayahs.get(realPosition);
        String one = NamazUtils.toDecimalString(item.getNumber().intValue());
        holder.verseIdText.setText(one);

        // The star state is reset from the item on every bind, because a recycled holder may still
        // carry the previous item's checked flag and image.
        if (item.isBookmarked()) {
            holder.favButton.checked = true;
            holder.favButton.starView.setImageResource(R.drawable.ic_star_rate_on);
        } else {
            holder.favButton.checked = false;
            holder.favButton.starView.setImageResource(R.drawable.ic_star_rate_off);
        }

        holder.favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FAVButtonView btn = holder.favButton;
                // The view's checked flag and star image flip at once. The stored bookmark is
                // changed separately below, from the item's own flag.
                btn.checked = !btn.checked;
                FAVButtonView btn0 = holder.favButton;
                btn0.starView.setImageResource(btn0.checked ? R.drawable.ic_star_rate_on : R.drawable.ic_star_rate_off);
                // Cancelling a running burst fires its onAnimationCancel listener. That listener
                // resets the circles and the star scale before a new set starts or the star is
                // left unchecked.
                if (holder.favButton.animatorSet != null) {
                    holder.favButton.animatorSet.cancel();
                }

                FAVButtonView btn1 = holder.favButton;
                boolean isChecked = btn1.checked;
                // The burst plays only when the star turns on. Turning it off just swaps the
                // image.
                if (isChecked) {
                    btn1.starView.animate().cancel();
                    // The star scale and both circle progresses start at 0, so the animators grow
                    // them from nothing.
                    holder.favButton.starView.setScaleX(0);
                    holder.favButton.starView.setScaleY(0);
                    holder.favButton.circleView.setInnerCircleRadiusProgress(0);
                    holder.favButton.circleView.setOuterCircleRadiusProgress(0);
                    holder.favButton.animatorSet = new AnimatorSet();

                    // Timeline of the four animators, which play together: the outer circle runs
                    // 0–250 ms, the inner circle 200–400 ms (200 delay + 200), and both star
                    // scales 250–600 ms (250 delay + 350).
                    ObjectAnimator outerCircleAnimator = ObjectAnimator.ofFloat(holder.favButton.circleView, CircleView.OUTER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
                    outerCircleAnimator.setDuration(250);
                    FAVButtonView btn2 = holder.favButton;
                    outerCircleAnimator.setInterpolator(FAVButtonView.CIRCLE_INTERPOLATOR);

                    ObjectAnimator innerCircleAnimator = ObjectAnimator.ofFloat(holder.favButton.circleView, CircleView.INNER_CIRCLE_RADIUS_PROGRESS, 0.1f, 1f);
                    innerCircleAnimator.setDuration(200);
                    innerCircleAnimator.setStartDelay(200);
                    FAVButtonView btn3 = holder.favButton;
                    innerCircleAnimator.setInterpolator(FAVButtonView.CIRCLE_INTERPOLATOR);
                    ObjectAnimator starScaleYAnimator = ObjectAnimator.ofFloat(holder.favButton.starView, ImageView.SCALE_Y, 0.2f, 1f);
                    starScaleYAnimator.setDuration(350);
                    starScaleYAnimator.setStartDelay(250);
                    FAVButtonView btn4 = holder.favButton;
                    starScaleYAnimator.setInterpolator(FAVButtonView.STAR_INTERPOLATOR);
                    ObjectAnimator starScaleXAnimator = ObjectAnimator.ofFloat(holder.favButton.starView, ImageView.SCALE_X, 0.2f, 1f);
                    starScaleXAnimator.setDuration(350);
                    starScaleXAnimator.setStartDelay(250);
                    FAVButtonView btn5 = holder.favButton;
                    starScaleXAnimator.setInterpolator(FAVButtonView.STAR_INTERPOLATOR);
                    holder.favButton.animatorSet.playTogether(outerCircleAnimator, innerCircleAnimator, starScaleYAnimator, starScaleXAnimator);
                    holder.favButton.animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(Animator animation) {
                            holder.favButton.circleView.setInnerCircleRadiusProgress(0);
                            holder.favButton.circleView.setOuterCircleRadiusProgress(0);
                            holder.favButton.starView.setScaleX(1);
                            holder.favButton.starView.setScaleY(1);
                        }
                    });
                    holder.favButton.animatorSet.start();
                }
                String status;
                int toastMessage;
                // The decision reads item.isBookmarked(), not the button's checked flag. The
                // matching status string, the surah id and the ayah number are passed to the
                // repository as strings.
                if (item.isBookmarked()) {
                    toastMessage = R.string.removed_bookmark;
                    item.setBookmarked(false);
                    status = "BOOKMARK_NO";
                }
                else {
                    toastMessage = R.string.added_bookmark;
                    item.setBookmarked(true);
                    status = "BOOKMARK_YES";
                }
                bookmarks.updateBookmark(String.valueOf(surahId), String.valueOf(item.getNumber()), status);
                NamazUtils.showToast(activity, toastMessage);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platform line separator joins the lines of the shared text.
                String n = System.getProperty("line.separator");
                Resources res = activity.getResources();
                // The verse number and Arabic text are taken from the bound TextViews. String
                // concatenation calls toString on them, so any highlight spans are dropped from
                // the shared text.
                String ayahShareText = "──────⊹⊱✫⊰⊹──────"
                        + n
                        +res.getString(R.string.surah)
                        + " "
                        + surahName
                        + n
                        + n
                        + res.getString(R.string.verse)
                        + " "
                        + holder.verseIdText.getText()
                        + n
                        + "──────⊹⊱✫⊰⊹──────"
                        + n
                        + n
                        + n
                        + holder.arabicText.getText()
                        + n
                        + n
                        + item.getTranslation()
                        + n
                        + n
                        + n
                        + "━━━━━━ ◦ ❖ ◦ ━━━━━━"
                        + n
                        +res.getString(R.string.shared_by)
                        + n
                        + n
                        +"https://play.google.com/store/apps/details?id=com.example.reader";

                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, ayahShareText);
                sharingIntent.setType("text/plain");
                // Wrapping the intent in a chooser lets the user pick the target app each time.
                activity.startActivity(Intent.createChooser(
                        sharingIntent,
                        activity.getString(R.string.action_share_title)
                ));
            }
        });

        // A null translation means no query is active, and the plain string is set. Otherwise a
        // SpannableString copy gets the highlight spans.
        CharSequence translation = null;
        if (showTranslation) {
            if (query != null && query.length() > 0) {
                translation = new SpannableString(item.getTranslation());
                NamazUtils.highlightSpannable(query, (Spannable) translation, accentColor);
            }
            holder.translationText.setText(translation == null ? item.getTranslation() : translation);
            holder.translationText.setVisibility(View.VISIBLE);
        }
        else {
            holder.translationText.setVisibility(View.GONE);
        }

        if (showTransliteration) {
            CharSequence transliteration = null;
            // A null transliteration skips highlighting. setText then receives null, which
            // TextView shows as empty.
            if (query != null && query.length() > 0 && item.transliteration != null) {
                transliteration = new SpannableString(item.transliteration);
                NamazUtils.highlightSpannable(query, (Spannable) transliteration, accentColor);
            }
            holder.transliterationText.setText(transliteration == null ? item.transliteration : transliteration);
            holder.transliterationText.setVisibility(View.VISIBLE);
        }
        else {
            holder.transliterationText.setVisibility(View.GONE);
        }

        CharSequence text = null;
        if (query != null && query.length() > 0) {
            text = new SpannableString(item.getText());
            NamazUtils.highlightSpannable(query, (Spannable) text, accentColor);
        }
        // The Arabic text is always visible. Only translation and transliteration depend on the
        // static toggles.
        holder.arabicText.setText(text == null ? item.getText() : text);
        holder.arabicText.setVisibility(View.VISIBLE);

        // The sizes come from static fields of BookmarkAyahWordActivity. Translation and
        // transliteration both use lineSpacing as their text size, and the Arabic text uses
        // baseFontSize.
        holder.translationText.setTextSize(BookmarkAyahWordActivity.lineSpacing);
        holder.transliterationText.setTextSize(BookmarkAyahWordActivity.lineSpacing);
        holder.arabicText.setTextSize(BookmarkAyahWordActivity.baseFontSize);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType 0 comes only from getItemViewType for position 0.
        if (viewType == 0) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
            final HeaderHolder headerHolder = new HeaderHolder(view);
            // The header title is set once at creation, because onBindViewHolder returns early for
            // HeaderHolder and never rebinds it.
            headerHolder.title.setText(surahName);
            return headerHolder;
        }
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ayah_word, parent, false);
        return new AyahHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return 0;
        }
        return 1;
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public HeaderHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.surah_name_header);
            itemView.findViewById(R.id.surah_name_header_bismillah);
        }
    }

    /**
     * Holds the views of one ayah row. Its constructor needs the static activity to be set, since
     * the shared Arabic font is loaded from that activity's assets.
     */
    public static class AyahHolder extends RecyclerView.ViewHolder {
        FAVButtonView favButton;
        public TextView verseIdText;
        public TextView translationText;
        public TextView transliterationText;
        public TextView arabicText;
        public View shareButton;
        public View divider;

        public AyahHolder(View itemView) {
            super(itemView);
            if (arabicFont == null) {
                arabicFont =  Typeface.createFromAsset(activity.getAssets(), "noorehidayat.ttf");
            }
            this.favButton = (FAVButtonView) itemView.findViewById(R.id.animFAV);
            this.verseIdText = (TextView) itemView.findViewById(R.id.verse_id_textView);
            this.translationText = (TextView) itemView.findViewById(R.id.translate_textView);
            this.transliterationText = (TextView) itemView.findViewById(R.id.transliteralte_textView);
            // Bitwise OR adds underline and keeps the paint flags already set.
            transliterationText.setPaintFlags(transliterationText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            this.arabicText = (TextView) itemView.findViewById(R.id.arabic_textView);
            arabicText.setTypeface(arabicFont);
            this.shareButton = itemView.findViewById(R.id.button_share);
            itemView.findViewById(R.id.card_view);
            itemView.findViewById(R.id.header);
            this.divider = itemView.findViewById(R.id.divider);
        }
    }
}
