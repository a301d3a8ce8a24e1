/*
 * Backs the dua list with a filterable adapter. The full list passed to the constructor stays in
 * filteredItems, while items holds the rows now shown, and getCount, getItem and getView read
 * items. getFilter matches the typed text against each row's English name, Arabic name and
 * localized number, and publishResults swaps items and redraws. The last query is kept so getView
 * can highlight matches, and the row whose id equals selectedId gets a highlight background and is
 * remembered in selectedView.
 */
package com.melsarix.toolkit.muslim.daily.truth.dua_re;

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
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter for the dua list, filterable by English name, Arabic name and number.
 */
public class DuaAdapter extends BaseAdapter implements Filterable {

  private static final int colorWhite = Color.parseColor("#ffffff");
  private static final int colorHighlight = Color.parseColor("#f6efa9");
  private Context context;
  /**
   * Rows currently shown; each filter result replaces this list, and it starts as the same list as
   * filteredItems.
   */
  private List<DuaItem> items;
  /**
   * Full unfiltered list; every filter pass searches this list, so one query never narrows the
   * results of the one before.
   */
  private List<DuaItem> filteredItems;
  private LayoutInflater inflater;
  /**
   * Last filter text, written by performFiltering and read by getView to decide whether to
   * highlight.
   */
  String query;
  /**
   * Dua id, not list position, whose row gets the highlight background; it starts as the value
   * passed as firstVisiblePos.
   */
  int selectedId;
  public static Typeface typeface;
  public int barColor;
  View selectedView;

  public DuaAdapter(Context context, List<DuaItem> data, int firstVisiblePos) {
    this.context = context;
    inflater = LayoutInflater.from(this.context);
    this.items = data;
    this.filteredItems = data;
    this.selectedId = firstVisiblePos;
    // The field is static, so each new adapter loads the font from assets again and replaces the
    // one every instance uses.
    this.typeface = Typeface.createFromAsset(context.getAssets(), "noorehidayat.ttf");
    barColor = ContextCompat.getColor(context, R.color.dua_bottom_bar);
  }

  @Override
  public int getCount() {
    // A null list yields an empty view instead of a crash.
    return items == null ? 0 : items.size();
  }

  @Override
  public DuaItem getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids shift whenever the filter changes the list.
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ViewHolder viewHolder;
    // Inflates only when there is no recycled row; the ViewHolder stored in the tag saves the view
    // lookups when a row is reused.
    if (view == null) {
      view = inflater.inflate(R.layout.category_item, parent, false);
      viewHolder = new ViewHolder();
      viewHolder.root = view.findViewById(R.id.root);
      viewHolder.nameArView = (TextView) view.findViewById(R.id.name_ar);
      viewHolder.idView = (TextView) view.findViewById(R.id.id);
      viewHolder.nameEnView = ((TextView) view.findViewById(R.id.name));
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }

    DuaItem item = getItem(position);
    if (item != null) {
      viewHolder.nameArView.setTypeface(typeface);
      // With a non-empty query, both names are wrapped in Spannables so that
      // NamazUtils.highlightSpannable can mark the query in the bar color.
      if (query != null && !query.equals("")) {
        Spannable highlightedEn = new SpannableString(item.nameEn);
        NamazUtils.highlightSpannable(query, highlightedEn, barColor);
        Spannable highlightedAr = new SpannableString(item.nameAr);
        NamazUtils.highlightSpannable(query, highlightedAr, barColor);
        if (item.id != null) {
          viewHolder.idView.setText(NamazUtils.formatLocalizedNumber(Integer.parseInt(item.id),
              context));
        } else viewHolder.idView.setText("");
        viewHolder.nameArView.setText(highlightedAr);
        viewHolder.nameEnView.setText(highlightedEn);
      } else {
        if (item.id != null) {
          viewHolder.idView.setText(NamazUtils.formatLocalizedNumber(Integer.parseInt(item.id),
              context));
        } else viewHolder.idView.setText("");
        viewHolder.nameArView.setText(item.nameAr);
        viewHolder.nameEnView.setText(item.nameEn);
      }

      // A null id counts as 0, so such a row is highlighted only when selectedId is 0.
      int id = item.id != null ? Integer.parseInt(item.id) : 0;
      if (id == selectedId) {
        viewHolder.root.setBackgroundColor(colorHighlight);
        selectedView = viewHolder.root;
      } else {
        // Recycled rows must be reset to white, or a reused row that was highlighted would keep
        // its color.
        viewHolder.root.setBackgroundColor(colorWhite);
      }
    }
    return view;
  }

  @Override
  public Filter getFilter() {
    return new Filter() {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        // Stored before matching, so rows drawn after publishResults highlight the same text.
        query = constraint.toString();
        List<DuaItem> filteredResults = new ArrayList<>();
        // Empty text restores the full list.
        if (constraint.length() == 0) {
          results.values = filteredItems;
          filteredResults = filteredItems;
        } else {
          // Both the query and each row's names are lowercased, so matching ignores case.
          constraint = constraint.toString().toLowerCase();
          for (DuaItem row : filteredItems) {
            // Parsing a null or non-numeric id throws here, and the catch leaves that row out of
            // the results.
            try {
              String formattedNumber = NamazUtils.formatLocalizedNumber(Integer.parseInt(row.id),
                  context);
              if (row.nameEn.toLowerCase().contains(constraint) ||
                  row.nameAr.toLowerCase().contains(constraint) ||
                  formattedNumber.contains(constraint)) {
                filteredResults.add(row);
              }
            } catch (Exception ex) {
            }
          }
          results.values = filteredResults;
        }
        results.count = filteredResults.size();
        return results;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // Replaces the visible list with the result, and notifyDataSetChanged makes the list
        // redraw.
        items = (List<DuaItem>) results.values;
        notifyDataSetChanged();
      }
    };
  }

  public static class ViewHolder {
    TextView nameEnView;
    TextView nameArView;
    TextView idView;
    View root;
  }

  /**
   * One list row; id is a decimal string that is parsed wherever it is shown or compared.
   */
  public final static class DuaItem {
    public String nameEn;
    public String nameAr;
    public String id;

    public DuaItem(String nameEn, String nameAr, String id) {
      this.nameEn = nameEn;
      this.nameAr = nameAr;
      this.id = id;
    }
  }
}
