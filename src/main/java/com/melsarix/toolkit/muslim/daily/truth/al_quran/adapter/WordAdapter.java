/*
 * Lists the verses of one surah in a RecyclerView. A header at position 0 shows the surah name,
 * and each row after it shows an AyahItem: its number, Arabic text, optional translation and
 * transliteration, a bookmark star and a share button. Filtering works as in SurahAdapter:
 * filteredAyahs is replaced and the query is kept for highlighting during binds. Tapping the star
 * flips the item's flag in memory and saves it through VerseRepository.updateBookmark. Some state
 * is static and shared by all instances: the activity, the font and the show flags. The
 * constructor must run before any AyahViewHolder is built, because the holder loads its font
 * through the static activity.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.melsarix.toolkit.muslim.daily.truth.al_quran.AyahWordActivity;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.bookmarks.VerseRepository;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahItem;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahPart;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;
import com.melsarix.toolkit.muslim.daily.truth.utils.lars.likeanimation.CircleView;
import com.melsarix.toolkit.muslim.daily.truth.utils.lars.likeanimation.FAVButtonView;

import java.util.ArrayList;
import java.util.List;

/**
 * WordAdapter.java      This class contains methods to get wordItems to display inside a list
 */
public class WordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
	/**
	 * One shared rotation from 0 to 360 degrees about the view's center (type 1 is
	 * Animation.RELATIVE_TO_SELF, 0.5f is the midpoint). It repeats without end, one second per
	 * turn, at a constant rate.
	 */
	public static final Animation spinAnimation;
	/**
	 * Read by onBindViewHolder and set again from AppPreferences each time an adapter is built, so
	 * the newest adapter's values apply to all adapters.
	 */
	public static boolean showTranslation = true, showTransliteration = true;
	/**
	 * Set by the constructor and used for assets, resources, toasts and the share chooser,
	 * including from the static AyahViewHolder.
	 */
	public static BaseActivity2 activity;
	/**
	 * Loaded by the first AyahViewHolder and shared by every holder after it.
	 */
	static Typeface typeface;

	static {
		spinAnimation = new RotateAnimation(0, 360, 1, 0.5f, 1, 0.5f);
		spinAnimation.setRepeatCount(Animation.INFINITE);
		spinAnimation.setRepeatMode(Animation.RESTART);
		spinAnimation.setInterpolator(new LinearInterpolator());
		spinAnimation.setDuration(1000);
	}

	public int highlightColor;
	/**
	 * Saves bookmark changes; surahId is the key passed with each verse number, and surahName is
	 * shown in the header and in shared text.
	 */
	VerseRepository bookmarkRepository;
	long surahId;
	String surahName;
	/**
	 * Set by performFiltering; a non-empty value makes onBindViewHolder build highlighted spans.
	 */
	private CharSequence query;
	private ArrayList<AyahItem> filteredAyahs;
	private ArrayList<AyahItem> allAyahs;

	public WordAdapter(ArrayList<AyahItem> filteredAyahs,
	                   BaseActivity2 context,
	                   long surahId,
	                   String surahName, boolean showTransliteration) {
		int highlightLightColor = Color.parseColor("#f6efa9");

		int highlightNightColor = Color.parseColor("#ffffff");
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		WordAdapter.activity = context;
		this.filteredAyahs = filteredAyahs;
		this.allAyahs = filteredAyahs;
		this.surahId = surahId;
		this.surahName = surahName;
		bookmarkRepository = new VerseRepository(context);
		// Both show flags come from AppPreferences and are stored in the static fields.
		showTranslation = AppPreferences.isTranslateEnabled();
		WordAdapter.showTransliteration = AppPreferences.isTransliterationEnabled();
		highlightColor = ContextCompat.getColor(context, R.color.colorPrimaryIslamicLight);
	}

	/**
	 * Only position 0 is the header; every later position maps to filteredAyahs at position - 1.
	 */
	private boolean isHeaderPosition(int position) {
		return position == 0;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = null;
				List<AyahItem> filteredAyahs = new ArrayList<>();
				query = constraint;
				if (constraint.length() == 0) {
					results = new FilterResults();
					results.values = allAyahs;
					results.count = allAyahs.size();
				} else {
					String constraintStr = constraint.toString().toLowerCase();
					for (AyahItem ayahItem : allAyahs) {
						String transliteration = ayahItem.transliteration == null ? "" : ayahItem.transliteration.toLowerCase();
						if (ayahItem.getText().toLowerCase().contains(constraintStr)
								|| ayahItem.getTranslation().toLowerCase().contains(constraintStr)
								|| transliteration.contains(constraintStr)
						) {
							filteredAyahs.add(ayahItem);
						}
					}
					results = new FilterResults();
					results.values = filteredAyahs;
					results.count = filteredAyahs.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Like SurahAdapter, an empty result is published, leaving only the header row.
				WordAdapter.this.filteredAyahs = (ArrayList<AyahItem>) results.values;
				notifyDataSetChanged();
			}
		};
	}


	/**
	 * This returns number of ayahs of this surah.
	 * Which actually returns number of items in the list.
	 */
	@Override
	public int getItemCount() {
		// For example, 7 matching verses give a count of 8.
		return filteredAyahs.size() + 1;   // +1 is to count header of the list
	}

	@Override
	public long getItemId(int position) {
		// The loop keeps the word id of the last AyahPart, so an item with parts [w1, w2, w3] gets
		// w3's id. An item with no parts gets 1.
		AyahItem ayahItem = filteredAyahs.get(position);
		long wordId = 1;
		for (AyahPart ayahPart : ayahItem.getWordParts()) {
			wordId = ayahPart.getWordId();
		}
		return wordId;
	}

	@Override
	public int getItemViewType(int position) {
		// onCreateViewHolder relies on these values: 0 inflates the header layout and 1 inflates a
		// verse row.
		return isHeaderPosition(position) ? 0 : 1;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The header is filled once in onCreateViewHolder, so binding does nothing for it.
		if (holder instanceof HeaderViewHolder) return;
		// For example, adapter position 1 reads filteredAyahs index 0.
		final int posNow = position - 1; // This is to neutralise header
		final AyahViewHolder ayahViewHolder = (AyahViewHolder) holder;
		// The divider is hidden only under the last verse; both branches are set because holders
		// are recycled.
		if (posNow == filteredAyahs.size() - 1) {
			ayahViewHolder.divider.setVisibility(View.GONE);
		} else {
			ayahViewHolder.divider.setVisibility(View.VISIBLE);
		}
		final AyahItem ayahItem = filteredAyahs.get(posNow);
		String ayahCount = NamazUtils.toDecimalString(ayahItem.getNumber().intValue());
		ayahViewHolder.verseNumberView.setText(ayahCount);

		FAVButtonView favButton = ayahViewHolder.favButton;


		// The star's checked state is taken from the item on every bind, so a recycled holder
		// never shows another verse's state.
		if (ayahItem.isBookmarked()) {
			// make this change without animation
			favButton.starView.setImageResource(R.drawable.ic_star_rate_on);
			favButton.checked = true;
		} else {
			// make this change without animation
			favButton.starView.setImageResource(R.drawable.ic_star_rate_off);
			favButton.checked = false;
		}

		favButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button's checked flag and the item's bookmarked flag are each flipped here;
				// they stay in step because each bind copies one into the other.
				boolean isLiked = !(favButton.checked);
				favButton.checked = isLiked;
				if (favButton.checked) {
					favButton.starView.setImageResource(R.drawable.ic_star_rate_on);
				} else {
					favButton.starView.setImageResource(R.drawable.ic_star_rate_off);
				}

				// Cancelling a running animation fires its cancel listener, which puts the circles
				// back to 0 and the star to full size.
				if (favButton.animatorSet != null) {
					favButton.animatorSet.cancel();
				}

				// Only turning a bookmark on is animated. The star starts at scale 0 and the
				// circles at 0. The outer circle grows 0.1 to 1 over 0–250 ms, the inner circle
				// over 200–400 ms, and the star scales 0.2 to 1 over 250–600 ms. Turning a
				// bookmark off just swaps the image.
				if (isLiked) {

					favButton.starView.animate().cancel();
					favButton.starView.setScaleX(0);
					favButton.starView.setScaleY(0);
					favButton.circleView.setInnerCircleRadiusProgress(0);
					favButton.circleView.setOuterCircleRadiusProgress(0);

					favButton.animatorSet = new AnimatorSet();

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

					favButton.animatorSet.playTogether(
							outerCircleAnimator,
							innerCircleAnimator,
							starScaleYAnimator,
							starScaleXAnimator
					);

					// If the animation is interrupted, this leaves the star at its normal size
					// rather than partly scaled.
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

				// The state is read before flipping, so a verse that was bookmarked gets the
				// "removed" toast.
				boolean bookmarked = ayahItem.isBookmarked();
				String isBookmark;
				if (bookmarked) {
					ayahItem.setBookmarked(false);
					isBookmark = "BOOKMARK_NO";
				} else {
					ayahItem.setBookmarked(true);
					isBookmark = "BOOKMARK_YES";
				}
				// The flag is saved as "BOOKMARK_YES" or "BOOKMARK_NO", keyed by the surah id and
				// verse number as strings.
				bookmarkRepository.updateBookmark(
						String.valueOf(surahId),
						String.valueOf(ayahItem.getNumber()),
						isBookmark
				);
				NamazUtils.showToast(activity, bookmarked ? R.string.removed_bookmark : R.string.added_bookmark);
			}
		});

		ayahViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The verse number and Arabic text are read back from the bound TextViews, so they
				// match what is on screen. Appending them to a StringBuilder keeps only the
				// characters, not any highlight spans. The text is sent as ACTION_SEND plain text
				// through a chooser.
				String newLine = System.getProperty("line.separator");
				Resources r = activity.getResources();
				StringBuilder sb = new StringBuilder()
						.append("──────⊹⊱✫⊰⊹──────")
						.append(newLine)
						.append(r.getString(R.string.surah) + " " + surahName)
						.append(newLine).append(newLine)
						.append(r.getString(R.string.verse) + " " + ayahViewHolder.verseNumberView.getText())
						.append(newLine)
						.append("──────⊹⊱✫⊰⊹──────")
						.append(newLine).append(newLine).append(newLine)
						.append(ayahViewHolder.arabicView.getText())
						.append(newLine).append(newLine)
						.append(ayahItem.getTranslation())
						.append(newLine).append(newLine).append(newLine)
						.append("━━━━━━ ◦ ❖ ◦ ━━━━━━")
						.append(newLine).append(r.getString(R.string.shared_by))
						.append(newLine).append(newLine)
						.append("https://play.google.com/store/apps/details?id=com.example.app");
				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
				shareIntent.setType("text/plain");
				activity.startActivity(Intent.createChooser(shareIntent, activity.getString(R.string.action_share_title)));
			}
		});

		// With the flag off, the view is hidden rather than cleared.
		if (WordAdapter.showTranslation) {
			CharSequence translation = null;
			if (query != null && query.length() > 0) {
				translation = new SpannableString(ayahItem.getTranslation());
				NamazUtils.highlightSpannable(query, (Spannable) translation, highlightColor);
			}
			ayahViewHolder.translationView.setText(translation == null ? ayahItem.getTranslation() : translation);
			ayahViewHolder.translationView.setVisibility(View.VISIBLE);
		} else {
			ayahViewHolder.translationView.setVisibility(View.GONE);
		}

		if (WordAdapter.showTransliteration) {
			CharSequence transliteration = null;
			// A null transliteration skips highlighting, and setText(null) shows the view empty.
			if (query != null && query.length() > 0 && ayahItem.transliteration != null) {
				transliteration = new SpannableString(ayahItem.transliteration);
				NamazUtils.highlightSpannable(query, (Spannable) transliteration, highlightColor);
			}
			ayahViewHolder.transliterationView.setText(transliteration == null ? ayahItem.transliteration : transliteration);
			ayahViewHolder.transliterationView.setVisibility(View.VISIBLE);
		} else {
			ayahViewHolder.transliterationView.setVisibility(View.GONE);
		}

		// The Arabic text is always shown, and it is highlighted whenever a query is set.
		CharSequence arabic = null;
		if (query != null && query.length() > 0) {
			arabic = new SpannableString(ayahItem.getText());
			NamazUtils.highlightSpannable(query, (Spannable) arabic, highlightColor);
		}
		ayahViewHolder.arabicView.setText(arabic == null ? ayahItem.getText() : arabic);
		ayahViewHolder.arabicView.setVisibility(View.VISIBLE);
		// Sizes are applied on every bind from AyahWordActivity's static values, so a change shows
		// on the next rebind. Translation and transliteration both use fontPadding as their text
		// size.
		ayahViewHolder.translationView.setTextSize(AyahWordActivity.fontPadding);
		ayahViewHolder.transliterationView.setTextSize(AyahWordActivity.fontPadding);
		ayahViewHolder.arabicView.setTextSize(AyahWordActivity.fontSize);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The title is set only here, since onBindViewHolder returns early for the header.
		if (viewType == 0) {
			View header = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false);
			HeaderViewHolder holder = new HeaderViewHolder(header);
			holder.titleView.setText(surahName);
			return holder;
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ayah_word, parent, false);
		return new AyahViewHolder(view);
	}

	/**
	 * A static class, so it reaches the activity and font only through WordAdapter's static
	 * fields.
	 */
	public static class AyahViewHolder extends RecyclerView.ViewHolder {
		FAVButtonView favButton;
		public TextView verseNumberView;
		public TextView arabicView;
		public TextView translationView;
		public TextView transliterationView;
		public View shareButton;
		public View divider;

		public AyahViewHolder(View itemView) {
			super(itemView);
			// Loaded only once per process through the static activity; later holders reuse it.
			if (typeface == null) {
				typeface = Typeface.createFromAsset(activity.getAssets(), "noorehidayat.ttf");
			}
			favButton = (FAVButtonView) itemView.findViewById(R.id.animFAV);
			verseNumberView = (TextView) itemView.findViewById(R.id.verse_id_textView);
			translationView = (TextView) itemView.findViewById(R.id.translate_textView);
			transliterationView = (TextView) itemView.findViewById(R.id.transliteralte_textView);
			// Adds the underline flag and keeps the paint flags already set.
			transliterationView.setPaintFlags(transliterationView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			arabicView = (TextView) itemView.findViewById(R.id.arabic_textView);
			arabicView.setTypeface(typeface);

			shareButton = itemView.findViewById(R.id.button_share);
			divider = itemView.findViewById(R.id.divider);

			View mCardView = itemView.findViewById(R.id.card_view);
			View mHeaderLayout = itemView.findViewById(R.id.header);
		}
	}

	/**
	 * Finds the surah-name TextView in the header layout; the adapter sets its text after
	 * creation.
	 */
	public static class HeaderViewHolder extends RecyclerView.ViewHolder {
		public TextView titleView;

		public HeaderViewHolder(View header) {
			super(header);
			titleView = (TextView) header.findViewById(R.id.surah_name_header);
			header.findViewById(R.id.surah_name_header_bismillah);
		}
	}
}
