/*
 * Feeds a RecyclerView with searchable AyahWord rows that open AyahWordActivity when tapped.
 * onBindViewHolder fills the number, transliterated name, place, a verses label with a localized
 * count, and the meaning; when searchQuery is non-empty, each text is wrapped in spans that tint
 * matches. The filter from getFilter stores the query and swaps items for matches from allItems,
 * and publishResults rebinds the list. A tap is remembered through AppPreferences as an index into
 * allItems, and binding compares each row against that index to choose its background. Launches
 * are gated by the static HomeActivity.isPaused flag.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.AyahWordActivity;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.HomeActivity;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahWord;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SurahAdapter2 extends RecyclerView.Adapter<SurahAdapter2.SurahViewHolder> implements Filterable{

	private List<AyahWord> allItems;
	private List<AyahWord> items;
	/**
	 * Static, so it is computed once by the first holder and shared by all later adapters.
	 */
	private static String languageCode;
	private HomeActivity activity;
	private final int highlightColor = Color.parseColor("#f6efa9");
	private final int plainColor = Color.parseColor("#ffffff");
	CharSequence searchQuery;
	String versesLabel;
	public int primaryColor;
	public static boolean highlightEnabled = true;

	public SurahAdapter2(ArrayList<AyahWord> items, HomeActivity activity) {
		this.items = items;
		this.allItems = items;
		this.activity = activity;
		primaryColor = ContextCompat.getColor(activity, R.color.colorPrimaryIslamicLight);

		// the loaded typeface is not kept
		Typeface.createFromAsset(activity.getAssets(), "gga_regular.ttf");
		this.versesLabel = activity.getString(R.string.verses);
	}

	@Override
	public long getItemId(int position) {
		// Uses the entry's number rather than its position, so an entry keeps its id across
		// filtering.
		return items.get(position).getNumber();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public SurahViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_surah, parent, false);
		return new SurahViewHolder(v);
	}

	@Override
	public void onBindViewHolder(final SurahViewHolder holder, int position) {
		final AyahWord ayahWord = items.get(position);

		if (searchQuery != null && !searchQuery.equals("")) {
			SpannableString surahId = new SpannableString(NamazUtils.toDecimalString(ayahWord.getNumber()));
			NamazUtils.highlightSpannable(searchQuery, (Spannable) surahId, primaryColor);
			holder.surahIdView.setText(surahId);
			SpannableString translate = new SpannableString(ayahWord.getNameTransliterated());
			NamazUtils.highlightSpannable(searchQuery, translate, primaryColor);
			holder.translateView.setText(translate);
			String pa = ayahWord.getPlace();
			pa = pa.trim();
			SpannableString makki = new SpannableString(pa);
			NamazUtils.highlightSpannable(searchQuery, (Spannable) makki, primaryColor);
			holder.makkiView.setText(makki);
			// Joins the verses label and the localized form of getId(); for id 7 the text is the
			// label, a space, then 7 in the locale's digits.
			String langVersCount = versesLabel + " " + NamazUtils.formatLocalizedNumber(ayahWord.getId().intValue(), activity);
			SpannableString verses = new SpannableString(langVersCount);
			NamazUtils.highlightSpannable(searchQuery, (Spannable) verses, primaryColor);
			holder.versesView.setText(verses);
			SpannableString arabic = new SpannableString(ayahWord.getNameMeaning());
			NamazUtils.highlightSpannable(searchQuery, (Spannable) arabic, primaryColor);
			holder.arabicView.setText(arabic);
		} else {
			holder.surahIdView.setText(NamazUtils.toDecimalString(ayahWord.getNumber()));
			holder.translateView.setText(ayahWord.getNameTransliterated());

			String pa = ayahWord.getPlace().trim();
			holder.makkiView.setText(pa);
			String langVersCount = versesLabel + " " + NamazUtils.formatLocalizedNumber(ayahWord.getId().intValue(), activity);
			holder.versesView.setText(langVersCount);
			holder.arabicView.setText(ayahWord.getNameMeaning());
		}

		int clickedPos = AppPreferences.getLastClickedSurah();
		// Uses the index in allItems rather than the adapter position, so the highlight follows
		// the entry through filtering. For example, an entry at index 5 that shows first in a
		// filtered list is still highlighted when the stored value is 5.
		int itemPos = allItems.indexOf(ayahWord);
		if (itemPos == clickedPos) {
			holder.rowHead.setBackgroundColor(highlightColor);
		} else {
			holder.rowHead.setBackgroundColor(plainColor);
		}

		holder.rowHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public synchronized void onClick(View view) {
				// The flag is set before the launch, so further taps do nothing until it is
				// cleared.
				if (HomeActivity.isPaused) return;
				HomeActivity.isPaused = true;

				// Colors the tapped row at once, before the rebind at the end of this method.
				holder.rowHead.setBackgroundColor(highlightColor);
				int itemPos = allItems.indexOf(ayahWord);
				AppPreferences.setLastClickedSurah(itemPos);

				long surahNum = ayahWord.getNumber().longValue();
				long ayahNumber = ayahWord.getId();
				String name = ayahWord.getNameTransliterated();
				Bundle bundle = new Bundle();
				// AyahWordActivity receives the surah number, the getId() value under ayah_number,
				// and the transliterated name.
				bundle.putLong("surah_id", surahNum);
				bundle.putLong("ayah_number", ayahNumber);
				bundle.putString("name_translate", name);

				Intent intent = new Intent(activity, AyahWordActivity.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);

				highlightEnabled = false;
				// Rebinding all rows resets the previously highlighted row to plain, because its
				// index no longer matches the stored one.
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				searchQuery = constraint;
				FilterResults results;

				if (constraint.length() == 0) {
					results = new FilterResults();
					results.values = allItems;
					results.count = allItems.size();
				} else {
					// The query is also tested against the verses label, so any part of that
					// label, such as its first letters, matches every entry.
					String versesWord = versesLabel.toLowerCase();
					List<AyahWord> fItems = new ArrayList<>();
					String query = constraint.toString().toLowerCase();
					// Apostrophes and hyphens are removed from both the query and the
					// transliterated and meaning texts, so the query ab matches the text a-b.
					query = query.replace("'", "");
					query = query.replace("-", "");

					for (AyahWord item : allItems) {
						// Plain decimal digits, while verse_local below uses the localized digits
						// shown on screen.
						String surah = String.valueOf(item.number);
						String name = item.translation == null ? "" : item.translation.toLowerCase();
						String arabic = item.nameTransliterated == null ? "" : item.nameTransliterated.toLowerCase();
						arabic = arabic.replace("'", "");
						arabic = arabic.replace("-", "");
						String itemTitle_low = item.nameMeaning == null ? "" : item.nameMeaning.toLowerCase();
						itemTitle_low = itemTitle_low.replace("'", "");
						itemTitle_low = itemTitle_low.replace("-", "");
						String tn = item.nameArabic == null ? "" : item.nameArabic.toLowerCase();
						// Each text field falls back to an empty string when null, and an empty
						// string matches only an empty query, which never reaches this branch.
						String ts = item.place == null ? "" : item.place.toLowerCase();

						String verse_local = NamazUtils.formatLocalizedNumber(item.id.intValue(), activity);

						if (name.contains(query) || ts.contains(query) || arabic.contains(query) || tn.contains(query)
								|| itemTitle_low.contains(query) || surah.contains(query) || versesWord.contains(query) || verse_local.contains(query)) {
							fItems.add(item);
						}
					}

					results = new FilterResults();
					results.values = fItems;
					results.count = fItems.size();

				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
				items = (List<AyahWord>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}

	public class SurahViewHolder extends RecyclerView.ViewHolder{
		public TextView translateView;
		public TextView makkiView;
		public TextView arabicView;
		public TextView surahIdView;
		public TextView versesView;
		public RelativeLayout rowHead;
		Typeface typeface;

		public SurahViewHolder(View v) {
			super(v);
			translateView = v.findViewById(R.id.translate_textView);
			makkiView = v.findViewById(R.id.makki);
			versesView = v.findViewById(R.id.verses);
			arabicView = v.findViewById(R.id.arabic_textView);
			surahIdView = v.findViewById(R.id.surah_idTextView);
			rowHead = v.findViewById(R.id.row_surah_head);
			// Only the first holder created while languageCode is null queries the locale.
			if(languageCode == null) {
				Locale current = NamazUtils.getCurrentLocale(activity);
				languageCode = current.getLanguage();
			}

			// The field is always null in a new holder, so each holder loads the font from assets.
			if(typeface == null) {
				typeface = Typeface.createFromAsset(activity.getAssets(), "noorehidayat.ttf");
			}
			arabicView.setTypeface(typeface);
		}
	}
}
