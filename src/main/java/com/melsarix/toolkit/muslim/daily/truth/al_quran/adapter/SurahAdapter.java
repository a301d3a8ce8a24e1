/*
 * Shows a searchable list of surah entries (AyahWord objects) in a RecyclerView and opens
 * BookmarkAyahWordActivity when a row is tapped. The constructor stores one list as both the full
 * list and the filtered list. The Filter from getFilter replaces filteredSurahs and records the
 * query, which onBindViewHolder then reads to decide whether to color matching text. The last
 * tapped row is kept in AppPreferences as an index into allSurahs, so its highlight follows the
 * entry through any filtering. Taps are ignored while BookmarkFragment.scrollRestored is true.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter;

import android.content.Context;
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

import com.melsarix.toolkit.muslim.daily.truth.AppPreferences;
import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.BookmarkAyahWordActivity;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.BookmarkFragment;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahWord;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter class to show surah names
 */
public class SurahAdapter extends RecyclerView.Adapter<SurahAdapter.SurahViewHolder> implements Filterable {

	/**
	 * Background of the row whose index in allSurahs equals the stored last-clicked bookmark;
	 * backgroundColor is set on every other row, because recycled holders may still carry the
	 * highlight.
	 */
	private final int highlightColor = Color.parseColor("#f6efa9");
	private final int backgroundColor = Color.parseColor("#ffffff");
	/**
	 * Color used to mark query matches, read from the colorPrimaryIslamicLight resource in the
	 * constructor.
	 */
	public int accentColor;
	/**
	 * Last constraint seen by performFiltering and read by onBindViewHolder; null until the first
	 * filter run.
	 */
	CharSequence query;
	private Context context;
	private ArrayList<Integer> bookmarkedSurahs;
	/**
	 * Starts as the same list object as allSurahs; publishResults swaps it for a new list, or for
	 * allSurahs again when the constraint is empty, and allSurahs itself is never changed here.
	 */
	private ArrayList<AyahWord> filteredSurahs;
	private ArrayList<AyahWord> allSurahs;

	public SurahAdapter(ArrayList<AyahWord> filteredSurahs, ArrayList<Integer> bookmarkedSurahs, Context context) {
		this.filteredSurahs = filteredSurahs;
		this.allSurahs = filteredSurahs;
		this.bookmarkedSurahs = bookmarkedSurahs;
		this.context = context;
		accentColor = ContextCompat.getColor(context, R.color.colorPrimaryIslamicLight);
		Typeface.createFromAsset(context.getAssets(), "gga_regular.ttf");
	}

	@Override
	public void onBindViewHolder(SurahViewHolder holder, int position) {


		// position indexes the filtered list, not allSurahs.
		final AyahWord ayahWord = filteredSurahs.get(position);

		// With a non-empty query, each text is wrapped in a SpannableString so NamazUtils can
		// color the matching parts in place; otherwise plain strings are set.
		if ((query != null) && (!query.equals(""))) {
			CharSequence number = new SpannableString(NamazUtils.toDecimalString(ayahWord.getNumber().intValue()));
			NamazUtils.highlightSpannable(query, (Spannable) number, accentColor);
			holder.surahIdView.setText(number);

			CharSequence translation = new SpannableString(ayahWord.getNameTransliterated());
			NamazUtils.highlightSpannableString(query, (SpannableString) translation, accentColor);
			holder.translateView.setText(translation);

			// The third line is the bookmarks label, a space, then the entry's position formatted
			// by NamazUtils.formatLocalizedNumber.
			CharSequence bookmarks = new SpannableString(context.getString(R.string.action_bookmarks)  + " " + NamazUtils.formatLocalizedNumber(ayahWord.getPosition(), context));
			NamazUtils.highlightSpannable(query, (Spannable) bookmarks, accentColor);
			holder.makkiView.setText(bookmarks);

			CharSequence arabicName = new SpannableString(ayahWord.getNameMeaning());
			NamazUtils.highlightSpannable(query, (Spannable) arabicName, accentColor);
			holder.arabicView.setText(arabicName);

		} else {
			holder.surahIdView.setText(NamazUtils.toDecimalString(ayahWord.getNumber().intValue()));
			holder.translateView.setText(ayahWord.getNameTransliterated());
			holder.makkiView.setText(context.getString(R.string.action_bookmarks)  + " " + NamazUtils.formatLocalizedNumber(ayahWord.getPosition(), context));
			holder.arabicView.setText(ayahWord.getNameMeaning());
		}

		// indexOf uses equals, which AyahWord does not override, so the row matches by identity in
		// the full list. For example, if the fifth entry of the full list was tapped (index 4),
		// only that entry is highlighted, even when it is the first row of a filtered list.
		if (this.allSurahs.indexOf(ayahWord) == AppPreferences.getLastClickedBookmark().intValue()) {
			holder.headRow.setBackgroundColor(highlightColor);
		} else {
			holder.headRow.setBackgroundColor(backgroundColor);
		}

		holder.headRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public synchronized void onClick(View v) {
				// Taps are dropped while BookmarkFragment.scrollRestored is set, so nothing is
				// highlighted or opened.
				if (BookmarkFragment.scrollRestored) {
					return;
				}
				// The row is highlighted at once, and its index in allSurahs is stored so later
				// binds can find it.
				holder.headRow.setBackgroundColor(highlightColor);
				AppPreferences.setLastClickedBookmark(allSurahs.indexOf(ayahWord));
				long number = ayahWord.getNumber().intValue();
				long id = ayahWord.getId();
				String nameTranslate = ayahWord.getNameTransliterated();
				// The surah number goes under "surah_id" and the entry id under "ayah_number";
				// getId() is unboxed by putLong.
				Bundle bundle = new Bundle();
				bundle.putSerializable("BOOKMARKED_SURAHS", bookmarkedSurahs);
				bundle.putLong("surah_id", number);
				bundle.putLong("ayah_number", id);
				bundle.putString("name_translate", nameTranslate);
				Intent intent = new Intent(context, BookmarkAyahWordActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
				// Rebinding every row resets the row highlighted before to the plain background.
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public Filter getFilter() {
		// A new Filter is built on each call; per android.widget.Filter, performFiltering runs off
		// the UI thread and publishResults runs on it.
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = null;
				List<AyahWord> filteredSurahs = new ArrayList<>();
				query = constraint;
				// An empty constraint publishes allSurahs itself, which restores the full list.
				if (constraint.length() == 0) {
					results = new FilterResults();
					results.values = allSurahs;
					results.count = allSurahs.size();
				} else {
					// The constraint is lowercased and stripped of apostrophes and hyphens, and
					// the transliterated name gets the same treatment. For example, typing
					// "al-baq" becomes "albaq" and matches "Al-Baqara" as "albaqara". The name
					// meaning is only lowercased, and the number is matched as its localized
					// string.
					String constraintStr = constraint.toString().toLowerCase().replace("\'", "").replace("-", "");
					for (AyahWord ayahWord : allSurahs) {
						if (ayahWord.getNameMeaning().toLowerCase().contains(constraintStr) ||
								ayahWord.getNameTransliterated().toLowerCase().replace("\'", "").replace("-", "").contains(constraintStr)
								|| NamazUtils.formatLocalizedNumber(ayahWord.getNumber().intValue(), context).contains(constraintStr)) {
							filteredSurahs.add(ayahWord);
						}
					}
					results = new FilterResults();
					results.values = filteredSurahs;
					results.count = filteredSurahs.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Every result is published, including an empty one, so the list always matches
				// the stored query.
				if (results.values != null) {
					// The cast holds because performFiltering always stores an ArrayList.
					SurahAdapter.this.filteredSurahs = (ArrayList<AyahWord>) results.values;
					notifyDataSetChanged();
				}
			}
		};
	}

	@Override
	public int getItemCount() {
		return filteredSurahs.size();
	}

	@Override
	public long getItemId(int position) {
		// The stable id is the surah number.
		return filteredSurahs.get(position).getNumber().intValue();
	}

	@Override
	public SurahViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_surah, parent, false);
		return new SurahViewHolder(view);
	}

	/**
	 * Holds the views of one row_surah row; the inner class reads the adapter's context to load
	 * the Arabic font.
	 */
	public class SurahViewHolder extends RecyclerView.ViewHolder {
		public TextView translateView;
		public TextView surahIdView;
		public TextView makkiView;
		public TextView arabicView;
		public RelativeLayout headRow; // Whole row
		Typeface typeface;

		public SurahViewHolder(View itemView) {
			super(itemView);
			// The shared row layout's space and verses views are hidden for this list.
			itemView.findViewById(R.id.space).setVisibility(View.GONE);
			itemView.findViewById(R.id.verses).setVisibility(View.GONE);
			translateView = itemView.findViewById(R.id.translate_textView);
			makkiView = itemView.findViewById(R.id.makki);
			arabicView = itemView.findViewById(R.id.arabic_textView);
			surahIdView = itemView.findViewById(R.id.surah_idTextView);
			headRow = itemView.findViewById(R.id.row_surah_head);

			// typeface is an instance field, so each new holder loads noorehidayat.ttf from assets
			// for its Arabic view.
			if (typeface == null) {
				typeface = Typeface.createFromAsset(context.getAssets(), "noorehidayat.ttf");
			}
			arabicView.setTypeface(typeface);
		}
	}
}
