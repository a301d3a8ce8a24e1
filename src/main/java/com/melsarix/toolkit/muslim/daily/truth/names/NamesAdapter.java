/*
 * Shows a searchable list of names in a RecyclerView, each row giving the Arabic text,
 * transliteration, meaning, a localized number and a share button. The activity passed to the
 * constructor is kept in a static field and is used to inflate rows, read resources, start the
 * share chooser and decide which card is highlighted. Searching goes through getFilter:
 * performFiltering records the query and builds a subset of allNames, publishResults swaps that
 * subset into visibleNames and refreshes, and onBindViewHolder then highlights the stored query in
 * each text field.
 */
package com.melsarix.toolkit.muslim.daily.truth.names;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    /**
     * Set in the constructor and applied by every NameViewHolder, so an adapter must exist before
     * any row is inflated.
     */
    static Typeface arabicTypeface;
    /**
     * Static, so every share click and highlight check uses the activity of the most recently
     * built adapter.
     */
    public static NamesOfAllahActivity activity;
    private static final String newline = System.getProperty("line.separator");
    /**
     * Full list given at construction and never changed here; visibleNames starts as the same
     * reference and is replaced by filter results.
     */
    private List<Name> allNames;
    /**
     * Last query passed to the filter; binding highlights it, and a null or empty query means
     * plain text.
     */
    private CharSequence query;
    private List<Name> visibleNames;

    /**
     * Card background for the row at activity.currentNameIndex while the activity is not stopped;
     * every other card gets defaultColor.
     */
    private static final int selectedColor = Color.parseColor("#f6efa9");
    private static final int defaultColor = Color.parseColor("#ffffff");
    public static int searchHighlightColor = Color.parseColor("#4da571");

    static {
        new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
        Color.parseColor("#fffbef");
    }

    public NamesAdapter(List<Name> list, final NamesOfAllahActivity namesOfAllahActivity) {
        PreferenceManager.getDefaultSharedPreferences(namesOfAllahActivity);
        Typeface.createFromAsset(namesOfAllahActivity.getAssets(), "gga_regular.ttf");
        arabicTypeface = Typeface.createFromAsset(namesOfAllahActivity.getAssets(), "noorehidayat.ttf");
        this.visibleNames = list;
        this.allNames = list;
        activity = namesOfAllahActivity;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                List<Name> arrayList;
                FilterResults filterResults;
                // Stored before matching so that later binds highlight exactly the text that was
                // searched.
                NamesAdapter.this.query = charSequence;
                // An empty query restores the whole list, including the first entry that the
                // search branch below leaves out.
                if (charSequence.length() == 0) {
                    filterResults = new FilterResults();
                    arrayList = NamesAdapter.this.allNames;
                    filterResults.values = arrayList;
                } else {
                    arrayList = new ArrayList<>();
                    // Matching is a case-insensitive substring test on the name, meaning and
                    // transliteration; for example the query "Rah" becomes "rah" and matches a
                    // transliteration "Ar-Rahman".
                    String lowerCase = charSequence.toString().toLowerCase();
                    Iterator<Name> it = NamesAdapter.this.allNames.iterator();
                    // The first entry is never part of the search results
                    boolean skipFirst = true;
                    while (it.hasNext()) {
                        Name next = (Name) it.next();
                        if (skipFirst) {
                            skipFirst = false;
                        } else if (next.getName().toLowerCase().contains(lowerCase) || next.getMeaning().toLowerCase().contains(lowerCase) || next.getTransliteration().toLowerCase().contains(lowerCase)) {
                            arrayList.add(next);
                        }
                    }
                    FilterResults matchResults = new FilterResults();
                    matchResults.values = arrayList;
                    filterResults = matchResults;
                }
                filterResults.count = arrayList.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Filter calls publishResults on the main thread, so visibleNames is only swapped
                // there, and the full refresh rebinds every row with the new query.
                NamesAdapter.this.visibleNames = (List) filterResults.values;
                NamesAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public int getItemCount() {
        return this.visibleNames.size();
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the name itself, not its position, so a name keeps the same id whether
        // or not the list is filtered.
        return (long) this.visibleNames.get(i).getId().intValue();
    }

    @Override
    public int getItemViewType(int i) {
        // Position 0 reports a different view type from the rest, although onCreateViewHolder
        // inflates the same layout for both.
        return (i != 0 ? 2 : 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        final NameViewHolder nameViewHolder = (NameViewHolder) holder;
        final Name name = this.visibleNames.get(i);
        // The number shown is the name's id, not its position, so filtered rows keep their
        // original numbers.
        String translatedNumber = AppUtils.formatNumber(name.getId().intValue());
        nameViewHolder.verseIdText.setText(translatedNumber);
        // Row 0 shows only firstText when the list is unfiltered, detected by visibleNames having
        // the same size as allNames; every other row, and row 0 of a filtered list, shows the
        // normal content row.
        if (i != 0 || this.visibleNames.size() != this.allNames.size()) {
            nameViewHolder.firstText.setVisibility(View.GONE);
            nameViewHolder.ayahRow.setVisibility(View.VISIBLE);
        } else {
            nameViewHolder.firstText.setText(name.getName());
            nameViewHolder.firstText.setVisibility(View.VISIBLE);
            nameViewHolder.ayahRow.setVisibility(View.GONE);
        }
        // A new listener is set on each bind so it captures the name of this position rather than
        // one left over from a recycled row.
        nameViewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Resources resources = NamesAdapter.activity.getResources();
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                // The shared text is the section title between decorative rules, then the Arabic
                // name, the transliteration and the meaning each under its label, and a closing
                // rule followed by the shared_via string.
                intent.putExtra("android.intent.extra.TEXT", "──────⊹⊱✫⊰⊹──────" + NamesAdapter.newline + resources.getString(R.string.names_of_allah) + NamesAdapter.newline + "──────⊹⊱✫⊰⊹──────" + NamesAdapter.newline + NamesAdapter.newline + name.getName() + NamesAdapter.newline + NamesAdapter.newline + resources.getString(R.string.translitration) + NamesAdapter.newline + name.getTransliteration() + NamesAdapter.newline + NamesAdapter.newline + resources.getString(R.string.meaning) + NamesAdapter.newline + name.getMeaning() + NamesAdapter.newline + NamesAdapter.newline + "━━━━━━ ◦ ❖ ◦ ━━━━━━" + NamesAdapter.newline + resources.getString(R.string.shared_via) + NamesAdapter.newline + "https://play.google.com/store/apps/details?id=com.example.app");
                intent.setType("text/plain");
                NamesAdapter.activity.startActivity(Intent.createChooser(intent, NamesAdapter.activity.getString(R.string.action_share_title)));
            }
        });
        CharSequence sequence = null;
        // Each of the three fields gets its own SpannableString so matches are marked separately;
        // with no query the plain String is set instead.
        if (this.query != null && this.query.length() > 0) {
            Spannable spannable = new SpannableString(name.getTransliteration());
            AppUtils.highlightMatches(this.query, spannable, searchHighlightColor);
            sequence = spannable;
        }
        nameViewHolder.transliterationText.setText(sequence == null ? name.getTransliteration() : sequence);
        nameViewHolder.transliterationText.setPaintFlags(nameViewHolder.transliterationText.getPaintFlags() | 8);
        CharSequence sequence2 = null;
        if (this.query != null && this.query.length() > 0) {
            Spannable spannable2 = new SpannableString(name.getMeaning());
            AppUtils.highlightMatches(this.query, spannable2, searchHighlightColor);
            sequence2 = spannable2;
        }
        nameViewHolder.meaningText.setText(sequence2 == null ? name.getMeaning() : sequence2);
        CharSequence sequence3 = null;
        if (this.query != null && this.query.length() > 0) {
            Spannable spannable3 = new SpannableString(name.getName());
            AppUtils.highlightMatches(this.query, spannable3, searchHighlightColor);
            sequence3 = spannable3;
        }
        nameViewHolder.arabicText.setText(sequence3 == null ? name.getName() : sequence3);
        // The adapter position is compared, so under a filter this is a position in the filtered
        // list; both branches set a colour because recycled cards keep their previous background.
        if (i == activity.currentNameIndex && !activity.isStopped) {
            nameViewHolder.cardView.setCardBackgroundColor(selectedColor);
        } else {
            nameViewHolder.cardView.setCardBackgroundColor(defaultColor);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_name, viewGroup, false);
        return new NameViewHolder(view);
    }

    public static class NameViewHolder extends RecyclerView.ViewHolder {
        public View ayahRow;
        public TextView arabicText;
        public TextView transliterationText;
        public TextView meaningText;
        public TextView verseIdText;
        public TextView firstText;
        public CardView cardView;

        public View shareButton;

        public NameViewHolder(View view) {
            super(view);
            this.verseIdText = view.findViewById(R.id.verse_id_textView);
            this.transliterationText = view.findViewById(R.id.transliteration);
            this.meaningText = view.findViewById(R.id.meaning);
            this.cardView = view.findViewById(R.id.card_view);
            this.ayahRow = view.findViewById(R.id.row_ayah_word);
            this.firstText = view.findViewById(R.id.first);
            this.firstText.setTypeface(NamesAdapter.arabicTypeface);
            this.arabicText = view.findViewById(R.id.arabic_textView);
            this.arabicText.setTypeface(NamesAdapter.arabicTypeface);
            this.shareButton = view.findViewById(R.id.button_share);
            view.findViewById(R.id.divider);
        }
    }
}
