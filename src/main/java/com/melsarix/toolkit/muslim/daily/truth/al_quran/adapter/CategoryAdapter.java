/*
 * Shows the juz list as rows in an AdapterView, each with its localized number, an Arabic label
 * and a line giving the surah and ayah where the juz starts and ends. The filter narrows the full
 * list into the shown list by matching names or numbers. It also stores the query in searchQuery
 * so getView can highlight matching text on each row. getView paints the row whose juz id equals
 * the current juz in the selected color and records it in selectedRow, while every other row gets
 * the plain background.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.melsarix.toolkit.muslim.daily.truth.al_quran.JuzEntry;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends BaseAdapter  implements Filterable {

  private static final int selectedBackground = Color.parseColor("#f6efa9");
  private static final int defaultBackground = Color.parseColor("#ffffff");
  private Context context;
  /**
   * The list the adapter shows, which the filter results replace, while allJuz keeps the full list
   * the filter always searches; both start as the same list passed in.
   */
  private List<JuzEntry> juzList;
  private List<JuzEntry> allJuz;

  private LayoutInflater inflater;

  /**
   * Root view of the last bound row whose juz matches currentJuz; it is left as is when no bound
   * row matches.
   */
  public View selectedRow;
  public static Typeface arabicFont;

  public int accentColor;
  /**
   * Last filter query; getView highlights it only when it is non-empty.
   */
  String searchQuery;
  int currentJuz;

  public CategoryAdapter(Context context, List<JuzEntry> juzList, int currentJuzNumber) {
    this.context = context;
    inflater = LayoutInflater.from(this.context);
    this.juzList = juzList;
    allJuz = juzList;
    this.currentJuz = currentJuzNumber;
    // The Arabic font is static, so each new adapter reloads it from assets and replaces the one
    // other instances use.
    arabicFont = Typeface.createFromAsset(context.getAssets(), "noorehidayat.ttf");
    accentColor = ContextCompat.getColor(context, R.color.colorPrimaryIslamicLight);
  }

  @Override
  public int getCount() {
    return juzList == null ? 0 : juzList.size();
  }


  @Override
  public Filter getFilter() {

    return new Filter() {


      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        juzList = (List<JuzEntry>) results.values;
        notifyDataSetChanged();
      }

      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        ArrayList<JuzEntry> filterList = new ArrayList();
        // The query is stored before any matching so later bindings highlight it; an empty query
        // still replaces it, which turns highlighting off.
        searchQuery = constraint.toString();
        // An empty query restores the full list rather than an empty one.
        if (constraint.length() == 0) {
          FilterResults filterResults = new FilterResults();
          filterResults.values = allJuz;
          filterResults.count = allJuz.size();
          return filterResults;
        } else {
          String query = constraint.toString().toLowerCase();
          for (JuzEntry juz : allJuz) {

            String sName = juz.getFirstSurahName();
            String sNamea = juz.getSecondSurahName();
            // A juz matches when the query is a substring of either surah name, of the label built
            // from the juz string resource and the raw id, or of the localized number; e.g. query
            // "3" matches juz 3, 13, 23 and 30 through the label.
            String juz_name = context.getString(R.string.juz) + " " + juz.getJuzId();
            if (sName.toLowerCase().contains(query)
              || juz_name.toLowerCase().contains(query)
              || sNamea.toLowerCase().contains(query)
              || NamazUtils.formatLocalizedNumber(Integer.parseInt(juz.juzId), context).contains(query)) {
              filterList.add(juz);
            }

          }
        }
        FilterResults filterResults = new FilterResults();
        filterResults.values = filterList;
        filterResults.count = filterList.size();
        return filterResults;
      }
    };
  }

  @Override
  public JuzEntry getItem(int position) {
    return juzList.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    CategoryViewHolder holder;

    // Rows are recycled: the holder kept as the view's tag saves looking the child views up again
    // on each bind.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.category_item, parent, false);
      holder = new CategoryViewHolder();
      holder.rootView = convertView.findViewById(R.id.root);
      holder.nameAr = (TextView) convertView.findViewById(R.id.name_ar);
      holder.number = (TextView) convertView.findViewById(R.id.id);
      holder.nameEn = (TextView) convertView.findViewById(R.id.name);
      convertView.setTag(holder);
    } else {
      holder = (CategoryViewHolder) convertView.getTag();
    }


    JuzEntry juz = getItem(position);
    if (juz != null) {
      String number = NamazUtils.formatLocalizedNumber(Integer.parseInt((juz.juzId)), context);
      String juzNumber = context.getString(R.string.juz) + " " + number;
      String firstPosition = juz.getFirstSurahName() + ": " + NamazUtils.toDecimalString(Integer.parseInt(juz.getFirstAyah()));
      String secondPosition = juz.getSecondSurahName() + ": " + NamazUtils.toDecimalString(Integer.parseInt(juz.getSecondAyah()));
      String engName = juzNumber + " [" + firstPosition + " - " + secondPosition + "]";
      String AraName = "جزء " + " " + number;

      holder.nameAr.setTypeface(arabicFont);
      //Highlighting search
      if (searchQuery != null && !searchQuery.equals("")) {
        SpannableString mm = new SpannableString(engName);
        NamazUtils.highlightSpannable(searchQuery, mm, accentColor);
        SpannableString ss = new SpannableString(AraName);
        NamazUtils.highlightSpannable(searchQuery, ss, accentColor);
        SpannableString ss1 = new SpannableString(number);
        NamazUtils.highlightSpannable(searchQuery, ss1, accentColor);
        holder.number.setText(ss1);
        holder.nameAr.setText(ss);
        holder.nameEn.setText(mm);
      } else {
        holder.number.setText(number);
        holder.nameAr.setText("جزء " + " " + number);
        holder.nameEn.setText(engName);
      }

      // Both branches set the background because a recycled row may still carry the selected color
      // from the juz it showed before.
      if (Integer.parseInt((juz.juzId)) == currentJuz) {
        holder.rootView.setBackgroundColor(selectedBackground);
        selectedRow = holder.rootView;
      } else {
        holder.rootView.setBackgroundColor(defaultBackground);
      }
    }

    return convertView;
  }

  public static class CategoryViewHolder {
    View rootView;
    TextView nameAr;
    TextView nameEn;
    TextView number;
  }
}
