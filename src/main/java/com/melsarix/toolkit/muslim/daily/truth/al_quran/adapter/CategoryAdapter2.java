/*
 * Backs a list view of AyahWord entries and lets the user search them. getView reuses or inflates
 * a row and fills it with the localized number, meaning and transliterated name, tinting any text
 * that matches the current search. The filter from getFilter stores the query in searchQuery and
 * replaces items with a subset of allItems, so after publishResults the methods getCount, getItem
 * and getView all read the filtered list. The row whose number equals selectedId gets the
 * highlight background and is kept in selectedView.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.model.AyahWord;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter2 extends BaseAdapter implements Filterable {

	private Context context;
	/**
	 * allItems keeps the full list passed to the constructor. items is the list on display: it
	 * starts as that same list and is replaced by each filter result.
	 */
	private List<AyahWord> allItems;
	private List<AyahWord> items;
	private LayoutInflater inflater;
	private final static int whiteColor = Color.parseColor("#ffffff");
	private final static int highlightColor = Color.parseColor("#f6efa9");
	/**
	 * Static, so every construction loads the font again and overwrites the one shared by all
	 * instances.
	 */
	public static Typeface arabicTypeface;
	public View selectedView = null;
	/**
	 * Compared against AyahWord.number, not against a row position.
	 */
	int selectedId;
	/**
	 * Stays null until the first filter pass; while it is null or empty, rows show plain text.
	 */
	String searchQuery;
	public int primaryColor;

	public CategoryAdapter2(Context context, ArrayList<AyahWord> items, int selectedId) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
		this.allItems = items;
		this.selectedId = selectedId;
		arabicTypeface = Typeface.createFromAsset(context.getAssets(), "noorehidayat.ttf");
		primaryColor = ContextCompat.getColor(context, R.color.colorPrimaryIslamicLight);
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public AyahWord getItem(int position) {		
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row's index in the current list, so the same entry gets a different id
		// after filtering.
		return position;
	}
	public static class CategoryViewHolder {

		View rootView;
		TextView nameView;
		TextView nameArView;
		TextView idView;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		CategoryViewHolder holder;

		// The holder is stored as the view's tag, so a recycled row skips the findViewById
		// lookups.
		if (convertView == null) {
			v = inflater.inflate(R.layout.category_item, parent, false);

			holder = new CategoryViewHolder();
			holder.rootView = v.findViewById(R.id.root);
			holder.nameArView = v.findViewById(R.id.name_ar);
			holder.idView = v.findViewById(R.id.id);
			holder.nameView = v.findViewById(R.id.name);


			v.setTag(holder);
		} else {
			holder = (CategoryViewHolder) v.getTag();

		}

		AyahWord selectedItem = getItem(position);

		
		if (selectedItem != null) {
			String localizedName = NamazUtils.formatLocalizedNumber(selectedItem.number, context);
			holder.nameArView.setTypeface(arabicTypeface);
			// Each of the three texts is wrapped in a span so that matches of the query can be
			// tinted with primaryColor.
			if (searchQuery != null && !searchQuery.equals("")) {
				SpannableString name = new SpannableString(selectedItem.nameTransliterated);
				NamazUtils.highlightSpannable((CharSequence) searchQuery, (Spannable) name, primaryColor);
				SpannableString nameAr = new SpannableString(selectedItem.nameMeaning);
				NamazUtils.highlightSpannable((CharSequence) searchQuery, (Spannable) nameAr, primaryColor);
				SpannableString snum = new SpannableString(localizedName);
				NamazUtils.highlightSpannable((CharSequence) searchQuery, (Spannable) snum, primaryColor);
				holder.idView.setText(snum);
				holder.nameArView.setText(nameAr);
				holder.nameView.setText(name);
			} else {
				holder.idView.setText(localizedName);
				holder.nameArView.setText(selectedItem.nameMeaning);
				holder.nameView.setText(selectedItem.nameTransliterated);
			}

			// The highlight is matched by surah number, not position, so it follows the item through
			// filtering.
			if (selectedItem.number == selectedId) {
				holder.rootView.setBackgroundColor(highlightColor);
				// Reassigned on each bind of the matching row, so it holds the last row view that
				// showed the selected entry.
				selectedView = holder.rootView;
			} else {
				// A recycled row may still carry the highlight from another entry, so the plain
				// background must be set explicitly.
				holder.rootView.setBackgroundColor(whiteColor);
			}
		}


		return v;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				// Set during filtering, before publishResults rebinds the rows, so the rebound
				// rows tint the new query.
				searchQuery = constraint.toString();
				FilterResults results;

				// An empty query restores allItems itself rather than a copy.
				if (constraint.length() == 0) {
					results = new FilterResults();
					results.values = allItems;
					results.count = allItems.size();
				} else {
					List<AyahWord> fItems = new ArrayList<>();
					// Name and meaning are lowercased to match the lowercased query, so matching
					// ignores case.
					String query = constraint.toString().toLowerCase();
					for (AyahWord category : allItems) {
						// nameTransliterated and nameMeaning must be non-null for every item; unlike
						// SurahAdapter2, there is no null fallback here.
						String name = category.nameTransliterated.toLowerCase();
						String nameAr = category.nameMeaning.toLowerCase();

						// Matches the localized form of the number, the same text shown in idView, so
						// a query in local digits finds it.
						String dateObtLocal = NamazUtils.formatLocalizedNumber(category.number, context);

						if (name.contains(query) || nameAr.contains(query) || dateObtLocal.contains(query)) {
							fItems.add(category);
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
				// The unchecked cast holds because both branches of performFiltering store a List
				// of AyahWord.
				items = (List<AyahWord>) filterResults.values;
				notifyDataSetChanged();
			}
		};
	}
}
