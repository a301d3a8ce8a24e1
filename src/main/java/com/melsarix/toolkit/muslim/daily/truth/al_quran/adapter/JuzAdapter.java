/*
 * Lists juz entries. Each row shows the juz number, a localized label, the first and second surah
 * locations, and an Arabic label. A Filter narrows the rows by substring match after lowercasing
 * and removing apostrophes and hyphens, and bound rows highlight the active query. The row whose
 * index in the full list equals AppPreferences' stored juz scroll position gets a highlight
 * background. Tapping a row saves that index, passes the juz bounds in a Bundle to
 * JuzAyahWordActivity, and sets SurahListFragment.scrollRestored so that later taps return at once
 * while it stays set.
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
import com.melsarix.toolkit.muslim.daily.truth.al_quran.JuzAyahWordActivity;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.JuzEntry;
import com.melsarix.toolkit.muslim.daily.truth.al_quran.SurahListFragment;
import com.melsarix.toolkit.muslim.daily.truth.utils.NamazUtils;

import java.util.ArrayList;
import java.util.List;

public class JuzAdapter extends RecyclerView.Adapter<JuzAdapter.JuzHolder> implements Filterable{

    /**
     * The background for the remembered juz row. Every other row gets backgroundColor.
     */
    private final int highlightColor = Color.parseColor("#f6efa9");
    private final int backgroundColor = Color.parseColor("#ffffff");
    /**
     * The list currently shown. publishResults replaces it.
     */
    private List<JuzEntry> juzs;
    /**
     * The list given to the constructor, never reassigned. Filtering always searches it, and
     * stored scroll positions are indexes into it.
     */
    private List<JuzEntry> filteredJuzs;
    private Context context;
    /**
     * The last filter constraint. Bind uses it to choose plain or highlighted text.
     */
    CharSequence query;

    String juzName;
    public int accentColor;

    public JuzAdapter(List<JuzEntry> juzs, Context context) {
        this.juzs = juzs;
        this.filteredJuzs = juzs;
        this.context = context;
        // The localized juz label. It is used in row names and in the filter's label match.
        this.juzName = context.getString(R.string.juz);
        accentColor = ContextCompat.getColor(context, R.color.colorPrimaryIslamicLight);
        Typeface.createFromAsset(context.getAssets(), "gga_regular.ttf");
    }

    @Override
    public void onBindViewHolder(final JuzHolder holder, int position) {
       final JuzEntry juz = juzs.get(position);

        if (query == null || query.equals("")) {
            // All numeric fields are stored as strings and parsed with Integer.parseInt, so a
            // non-numeric value throws NumberFormatException on bind.
            holder.idText.setText(NamazUtils.formatLocalizedNumber(Integer.parseInt(juz.getJuzId()), context));
            holder.nameText.setText(juzName + " " + NamazUtils.formatLocalizedNumber(Integer.parseInt(juz.getJuzId()), context));
            holder.locationText.setText(juz.getFirstSurahName() + ": " + NamazUtils.formatLocalizedNumber(Integer.parseInt(juz.getFirstAyah()), context));
            holder.versesText.setText(juz.getSecondSurahName() + ": " + NamazUtils.formatLocalizedNumber(Integer.parseInt(juz.getSecondAyah()), context));
            // The Arabic label uses the raw juzId string, not the localized number.
            holder.arabicText.setText("جزء  " + juz.getJuzId());
        }

        else {
            // With a query active, each field is wrapped in a SpannableString and passed to a
            // NamazUtils highlight method with the accent color before it is set.
            Spannable idSpan = new SpannableString(NamazUtils.formatLocalizedNumber(Integer.parseInt(juz.getJuzId()), context));
            NamazUtils.highlightSpannable(query, idSpan, accentColor);
            holder.idText.setText(idSpan);
            SpannableString nameSpan = new SpannableString(juzName + " " + NamazUtils.formatLocalizedNumber(Integer.parseInt(juz.getJuzId()), context));
            NamazUtils.highlightSpannableString(query, nameSpan, accentColor);
            holder.nameText.setText(nameSpan);
            SpannableString locationSpan = new SpannableString(juz.getFirstSurahName() + ": " + NamazUtils.formatLocalizedNumber(Integer.parseInt(juz.getFirstAyah()), context));
            NamazUtils.highlightSpannableString(query, locationSpan, accentColor);
            holder.locationText.setText(locationSpan);
            SpannableString versesSpan = new SpannableString(juz.getSecondSurahName() + ": " + NamazUtils.formatLocalizedNumber(Integer.parseInt(juz.getSecondAyah()), context));
            NamazUtils.highlightSpannableString(query, versesSpan, accentColor);
            holder.versesText.setText(versesSpan);
            Spannable arabicSpan = new SpannableString("جزء  " + juz.getJuzId());
            NamazUtils.highlightSpannable(query, arabicSpan, accentColor);
            holder.arabicText.setText(arabicSpan);
        }
        int color;
        // The index is looked up in the full list, so the highlight follows the juz, not its
        // filtered row. For example, if a filter leaves only the fifth juz at row 0, indexOf
        // returns 4, and the row is highlighted when the stored position is 4.
        if (filteredJuzs.indexOf(juz) == AppPreferences.getJuzScrollPosition()) {
            color = highlightColor;
        }
        else {
            color = backgroundColor;
        }
        holder.rowHead.setBackgroundColor(color);

        holder.rowHead.setOnClickListener(new View.OnClickListener() {
            // synchronized locks on this listener instance. The shared scrollRestored flag is what
            // blocks repeated taps across rows.
            synchronized public void onClick(View v) {
                // Shared flag that blocks repeated taps; raised before the juz is opened.
                if (SurahListFragment.scrollRestored) {
                    return;
                }
                SurahListFragment.scrollRestored = true;
                holder.rowHead.setBackgroundColor(highlightColor);
                // The full-list index is saved, matching the lookup in the highlight check above.
                AppPreferences.setJuzScrollPosition(filteredJuzs.indexOf(juz));
                Bundle juzBundle = new Bundle();
                juzBundle.putString("JUZ_FIRST_SURAH", juz.getFirstSurahName());
                juzBundle.putString("JUZ_SECOND_SURAH", juz.getSecondSurahName());
                // Surah ids, ayah numbers and the juz id are parsed to int for the bundle, and the
                // surah names are sent as strings.
                juzBundle.putInt("JUZ_FIRST_SURAH_ID", Integer.parseInt(juz.getFirstSurahIndex()));
                juzBundle.putInt("JUZ_SECOND_SURAH_ID", Integer.parseInt(juz.getSecondSurahIndex()));
                juzBundle.putInt("JUZ_FIRST_AYH_NUM", Integer.parseInt(juz.getFirstAyah()));
                juzBundle.putInt("JUZ_SECOND_AYH_NUM", Integer.parseInt(juz.getSecondAyah()));
                juzBundle.putInt("JUZ_ID", Integer.parseInt(juz.getJuzId()));
                Intent intent = new Intent(context, JuzAyahWordActivity.class);
                intent.putExtras(juzBundle);
                context.startActivity(intent);
                // Rebinds every row, so a row highlighted earlier returns to the plain background
                // and only the tapped juz stays highlighted.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                query = constraint;
                // An empty constraint returns the full list unchanged.
                if (constraint.length() == 0) {
                    filterResults.values = filteredJuzs;
                    filterResults.count = filteredJuzs.size();
                }
                else {
                    // If the typed pattern is a substring of the normalized juz label, the last
                    // condition below is true for every entry, so all rows stay. For example, with
                    // a label of "Juz", typing "ju" keeps every juz.
                    String juzLabel = juzName.toLowerCase().replace("'", "").replace(" ", "");
                    List<JuzEntry> tempList = new ArrayList<>();
                    // The pattern is lowercased, and apostrophes and hyphens are removed. Spaces
                    // are kept. Each field is normalized the same way, so "Al-Baqarah" and "al
                    // baqarah" compare as "albaqarah" and "al baqarah", which do not match each
                    // other.
                    String filterPattern = constraint.toString().toLowerCase().replace("'", "").replace("-", "");
                    for(final JuzEntry j : filteredJuzs) {
                        String name;
                        // Null fields become "" so they match nothing and the loop never throws.
                        if (j.firstSurahName == null) {
                            name = "";
                        }
                        else {
                            name = j.firstSurahName.toLowerCase().replace("'", "").replace("-", "");
                        }
                        String murattalName;
                        if (j.secondSurahName == null) {
                            murattalName = "";
                        }
                        else {
                            murattalName = j.secondSurahName.toLowerCase().replace("'", "").replace("-", "");
                        }
                        String firstAyah;
                        if (j.firstAyah == null) {
                            firstAyah = "";
                        }
                        else {
                            firstAyah = j.firstAyah.toLowerCase().replace("'", "").replace("-", "");
                        }
                        String secondAyah;
                        if (j.secondAyah == null) {
                            secondAyah = "";
                        }
                        else {
                            secondAyah = j.secondAyah.toLowerCase().replace("'", "").replace("-", "");
                        }
                        if (name.contains(filterPattern)
                          || murattalName.contains(filterPattern)
                          || firstAyah.contains(filterPattern)
                          || secondAyah.contains(filterPattern)
                          || j.juzId.contains(filterPattern)
                          || juzLabel.contains(filterPattern)) {
                            tempList.add(j);
                        }
                    }
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Only the shown list changes. The full list stays intact for the next query.
                juzs = (List<JuzEntry>)results.values;
                notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return juzs.size();
    }

    @Override
    public long getItemId(int position) {
        // The juz number doubles as the row id, so a given juz keeps the same id however the list
        // is filtered.
        return Long.parseLong(juzs.get(position).getJuzId());
    }

    @Override
    public JuzHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_surah, parent, false);
        return new JuzHolder(view);
    }

    /**
     * An inner, non-static class, so it can read the adapter's context to load the Arabic font.
     */
    public class JuzHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView locationText;
        public TextView versesText;
        public TextView arabicText;
        public TextView idText;
        public RelativeLayout rowHead;
        Typeface typeface;

        public JuzHolder(View itemView) {
            super(itemView);
            this.nameText = (TextView) itemView.findViewById(R.id.translate_textView);
            this.locationText = (TextView) itemView.findViewById(R.id.makki);
            this.versesText = (TextView) itemView.findViewById(R.id.verses);
            this.arabicText = (TextView) itemView.findViewById(R.id.arabic_textView);
            this.idText = (TextView) itemView.findViewById(R.id.surah_idTextView);
            this.rowHead = (RelativeLayout) itemView.findViewById(R.id.row_surah_head);
            // typeface is a per-holder field, so the font is loaded from assets each time a new
            // holder is created.
            if (typeface == null) {
                typeface = Typeface.createFromAsset(context.getAssets(), "noorehidayat.ttf");
            }
            arabicText.setTypeface(typeface);
        }
    }
}
