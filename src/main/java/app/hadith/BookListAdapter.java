/*
 * Shows hadith collections as RecyclerView cards and lets the user pick one. Each bind fills a
 * card from the current items list and paints it with the selected color when its position equals
 * the position kept in PreferenceStore. It also sets a click handler that stores that position and
 * starts HadisActivity with the collection's English title. allItems keeps the full list and items
 * the one shown; the filter searches the books table for urls containing the query and shows the
 * collections those urls belong to. An adapter must be constructed before any holder is built,
 * because holders read the static Arabic typeface the constructor loads.
 */
package app.hadith;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.melsarix.toolkit.muslim.daily.truth.hadis.HadisActivity;
import com.melsarix.toolkit.muslim.daily.truth.utils.PreferenceStore;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.BookViewHolder> implements Filterable {
    /**
     * Shared by all adapters and read in each holder's constructor; it stays null until an adapter
     * has been constructed.
     */
    public static Typeface typeface;

    NumberFormat numberFormat;
    /**
     * Card row last painted as selected during binding; a click repaints it white before marking
     * the clicked row.
     */
    View selectedView = null;
    /**
     * Static, so the most recently constructed adapter's context sets this color for every
     * instance.
     */
    private static int selectedColor;
    private static final int unselectedColor = Color.parseColor("#ffffff");
    private List<CollectionItem> items;
    /** Every collection as loaded; the filter picks from these. */
    private List<CollectionItem> allItems;

    String hadithsLabel;
    private Context context;

    String booksLabel;

    /**
     * Query text of the last filter whose results were published.
     */
    private CharSequence lastFilter;

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.author_group_item_card, viewGroup, false);
        return new BookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, final int position) {
        final BookViewHolder quranInfo = (BookViewHolder) holder;
        CollectionItem item = items.get(position);
        if (item != null) {
            quranInfo.translateText.setText(item.getEnglishTitle());
            quranInfo.arabicText.setText(item.getArabicTitle());
            // Label plus locale-formatted count; with an English locale a count of 7563 shows as
            // the label followed by 7,563.
            quranInfo.versesText.setText(hadithsLabel + numberFormat.format(item.getHadithCount()));
            quranInfo.makkiText.setText(booksLabel + numberFormat.format(item.getBookCount()));
            quranInfo.surahIdText.setText(numberFormat.format(item.getIndex()));
        }
        // The stored value is a list position, so the highlight is matched against the position in
        // whichever list is currently shown, not against a particular collection.
        if (PreferenceStore.getHadithPosition() == position) {
            quranInfo.headRow.setBackgroundColor(selectedColor);
            selectedView = quranInfo.headRow;
        } else {
            quranInfo.headRow.setBackgroundColor(unselectedColor);
        }
        quranInfo.headRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the previous highlight before painting this row, so one row at a time
                // shows as selected.
                try {
                    if (selectedView != null) {
                        selectedView.setBackgroundColor(unselectedColor);
                    }
                } catch (Exception e) {
                }
                quranInfo.headRow.setBackgroundColor(selectedColor);
                // Saved so the next bind of this position paints it selected.
                PreferenceStore.setHadithPosition(position);
                Intent intent = new Intent(context, HadisActivity.class);
                // HadisActivity receives the collection's English title under the author_name key.
                intent.putExtra("author_name", items.get(position).getEnglishTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (items == null) return 0;
        return items.size();
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {
        public  TextView translateText;
        public  TextView versesText;
        public TextView makkiText;
        public  RelativeLayout headRow;
        public  TextView arabicText;
        public  TextView surahIdText;

        public BookViewHolder(View view) {
            super(view);
            translateText = (TextView) view.findViewById(R.id.translate_textView);
            versesText = (TextView) view.findViewById(R.id.verses);
            makkiText = (TextView) view.findViewById(R.id.makki);
            arabicText = (TextView) view.findViewById(R.id.arabic_textView);
            surahIdText = (TextView) view.findViewById(R.id.surah_idTextView);

            headRow = (RelativeLayout) view.findViewById(R.id.row_surah_head);
            arabicText.setTypeface(BookListAdapter.typeface);
        }
    }

    public BookListAdapter(Context context1, List<CollectionItem> displayCollection) {
        context = context1;
        selectedColor = ContextCompat.getColor(context1, R.color.list_selected_color);
        LayoutInflater.from(context1);
        items = displayCollection;
        allItems = displayCollection;
        // Loaded here, before any holder exists; BookViewHolder applies it to the Arabic title.
        typeface = Typeface.createFromAsset(context.getAssets(), "noorehidayat.ttf");
        Typeface.createFromAsset(context.getAssets(), "gga_regular.ttf");

        hadithsLabel = context.getString(R.string.hadiths_);
        booksLabel = context.getString(R.string.books);

        // Counts are formatted with the device locale's grouping and digits.
        numberFormat = NumberFormat.getInstance(context.getResources().getConfiguration().locale);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Replaces both lists, so any filtered view is dropped and the new list becomes the filter's
     * source.
     */
    public void updateItems(List<CollectionItem> displayCollection) {
        items = displayCollection;
        allItems = displayCollection;
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Filter runs this on a worker thread; the singleton opens, or first copies, the
                // database file.
                SQLiteDatabase db = HadithDatabase.getInstance(context).openDatabase(context);
                Cursor cursor = null;
                ArrayList arrayList = new ArrayList();
                try {
                    // Substring match: the query is bound as an argument between % wildcards, so
                    // any url containing the text is returned.
                    cursor = db.query("books", new String[]{"url"}, "url like ?", new String[]{"%" + charSequence + "%"}, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        do {
                            // A book url is "<collection title>/<book>": its collection is a result.
                            String url = cursor.getString(0);
                            for (CollectionItem item : allItems) {
                                // Appending / stops a title from matching a longer one: title A
                                // matches url A/3 but not AB/3. contains compares by identity,
                                // which works because every candidate comes from allItems, so each
                                // collection is added once.
                                if (url.startsWith(item.getEnglishTitle() + "/") && !arrayList.contains(item)) {
                                    arrayList.add(item);
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                    FilterResults filterResults = new FilterResults();
                    filterResults.values = arrayList;
                    filterResults.count = arrayList.size();
                    return filterResults;
                } catch (Throwable th) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    throw th;
                }
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, so swapping items and notifying here stays in step with
                // binding.
                lastFilter = charSequence;
                // An empty result shows an empty list, so a query with no matches shows no items.
                if (filterResults.count > 0) {
                    items = (List<CollectionItem>) filterResults.values;
                } else {
                    items = new ArrayList<CollectionItem>();
                }
                notifyDataSetChanged();
            }
        };
    }
}
