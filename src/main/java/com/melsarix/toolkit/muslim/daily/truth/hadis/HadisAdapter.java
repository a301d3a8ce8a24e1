/*
 * Backs a list of hadith items, each with a name, a translation and a number, and supports text
 * search and one highlighted row. items is what the list shows and allItems is the full list. The
 * Filter from getFilter matches the query against name, translation and localized number, stores
 * the query, then swaps items and refreshes the list. getView reuses rows through ViewHolder. When
 * a query is set it marks the matches, and it paints the row whose number equals selectedNumber,
 * recording that row in selectedView.
 */
package com.melsarix.toolkit.muslim.daily.truth.hadis;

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

public class HadisAdapter extends BaseAdapter implements Filterable {

  public int highlightColor;
  /**
   * The field is static, so each new adapter reloads it and all instances share the last one
   * loaded.
   */
  public static Typeface typeface;

  private Context context;
  private LayoutInflater inflater;
  /**
   * allItems stays the full list while the filter replaces items; both start as the same list
   * object.
   */
  private List<HadisItem> allItems;
  private List<HadisItem> items;

  /**
   * Last filter text, written during filtering and read by getView to decide whether to mark
   * matches.
   */
  String query;
  int selectedNumber;
  View selectedView;

  private static final int colorNormal = Color.parseColor("#ffffff");
  private static final int colorHighlight = Color.parseColor("#f6efa9");

  public HadisAdapter(Context context, List<HadisItem> items, int selectedNumber) {
    this.context = context;
    this.inflater = LayoutInflater.from(this.context);
    this.items = items;
    this.allItems = items;
    this.selectedNumber = selectedNumber;

    typeface = Typeface.createFromAsset(context.getAssets(), "noorehidayat.ttf");
    this.highlightColor = ContextCompat.getColor(context, R.color.colorPrimaryIslamicLight);
  }

  public static final class HadisItem {
    public String name;
    public String translation;
    public String number;

    public HadisItem(String name, String translation, String number) {
      this.name = name;
      this.translation = translation;
      this.number = number;
    }
  }

  public static class ViewHolder {
    View root;
    TextView nameAr;
    TextView name;
    TextView idView;
  }

  @Override
  public int getCount() {
    return items == null ? 0 : items.size();
  }

  @Override
  public Filter getFilter() {
    return new Filter() {

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        query = constraint.toString();
        FilterResults filterResults = new FilterResults();
        List<HadisItem> filteredItems = new ArrayList<>();
        // An empty query restores the full list.
        if (constraint.length() == 0) {

          filterResults.values = allItems;
          filteredItems = allItems;

        } else {

          String queryString = constraint.toString().toLowerCase();

          for (HadisItem item : allItems) {

            try {

              // parseInt throws for a non-numeric number, and a null name or translation also
              // throws; the catch drops such items from the results.
              String itemNumber =
                  NamazUtils.formatLocalizedNumber(Integer.parseInt(item.number), context);

              // The query is lowercased but the localized number is not; e.g. the query "12"
              // matches items numbered 12 or 112 whose localized form contains those digits.
              if (item.name.toLowerCase().contains(queryString)
                  || item.translation.toLowerCase().contains(queryString)
                  || itemNumber.contains(queryString)) {
                filteredItems.add(item);
              }
            } catch (Exception e) {

            }
          }
          filterResults.values = filteredItems;
        }

        filterResults.count = filteredItems.size();

        return filterResults;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // values is either allItems or the new filtered list, so the cast holds.
        items = (List<HadisItem>) results.values;
        notifyDataSetChanged();
      }
    };
  }

  @Override
  public HadisItem getItem(int position) {

    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder holder;

    // A new row stores its looked-up views in a ViewHolder tag, and a recycled row takes them back
    // from the tag without searching again.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.category_item, parent, false);

      holder = new ViewHolder();
      holder.root = convertView.findViewById(R.id.root);
      holder.nameAr = (TextView) convertView.findViewById(R.id.name_ar);
      holder.idView = (TextView) convertView.findViewById(R.id.id);
      holder.name = (TextView) convertView.findViewById(R.id.name);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    HadisItem item = getItem(position);

    if (item != null) {

      holder.nameAr.setTypeface(typeface);

      // The matches are marked on SpannableString copies of the texts. In both branches nameAr
      // shows the translation and name shows the name.
      if (query != null && !query.equals("")) {
        String boldIt = query;
        SpannableString name = new SpannableString(item.name);
        NamazUtils.highlightSpannableString(boldIt, name, highlightColor);
        SpannableString translation = new SpannableString(item.translation);
        NamazUtils.highlightSpannableString(boldIt, translation, highlightColor);
        if (item.number != null) {
          holder.idView.setText(
              NamazUtils.formatLocalizedNumber(Integer.parseInt(item.number), context));
        } else {
          holder.idView.setText("");
        }

        holder.nameAr.setText(translation);
        holder.name.setText(name);
      } else {
        if (item.number != null) {
          holder.idView.setText(
              NamazUtils.formatLocalizedNumber(Integer.parseInt(item.number), context));
        } else {
          holder.idView.setText("");
        }

        holder.nameAr.setText(item.translation);
        holder.name.setText(item.name);
      }

      // A null number counts as 0. For example, with selectedNumber 5 an item numbered "5" gets
      // the highlight background and becomes selectedView. Every row sets its background, so a
      // recycled row does not keep an old highlight.
      if ((item.number != null ? Integer.parseInt(item.number) : 0) == selectedNumber) {
        holder.root.setBackgroundColor(colorHighlight);
        selectedView = holder.root;
      } else {
        holder.root.setBackgroundColor(colorNormal);
      }
    }
    return convertView;
  }
}
