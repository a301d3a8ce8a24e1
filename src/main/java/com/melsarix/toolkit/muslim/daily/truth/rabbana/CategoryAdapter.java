/*
 * Supplies rows for a list of categories through a BaseAdapter, each row showing a localized
 * number, an Arabic name in a bundled font and a plain name. Rows are recycled through a
 * CategoryViewHolder stored as the view's tag, and the row at selectedPosition gets a highlight
 * colour.
 */
package com.melsarix.toolkit.muslim.daily.truth.rabbana;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melsarix.toolkit.muslim.daily.truth.R;
import com.melsarix.toolkit.muslim.daily.truth.utils.AppUtils;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    /**
     * Static and recreated by each constructor, so all adapters use the typeface loaded by the
     * latest one.
     */
    public static Typeface typeface;
    private static final int defaultColor = Color.parseColor("#ffffff");
    private static final int selectedColor = Color.parseColor("#f6efa9");
    private List<CategoryItem> categories;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Position given at construction whose row is highlighted; selectedView keeps the root of the
     * last row bound at that position.
     */
    int selectedPosition;
    View selectedView;

    public CategoryAdapter(Context context, List<CategoryItem> list, int i) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.categories = list;
        this.selectedPosition = i;
        typeface = Typeface.createFromAsset(context.getAssets(), "noorehidayat.ttf");
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return this.categories == null ? 0 : this.categories.size();
    }

    @Override
    public CategoryItem getItem(int i) {
        return this.categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CategoryViewHolder categoryViewHolder;
        // A new row is inflated and its holder attached once; later binds of a recycled view reuse
        // the holder from the tag.
        if (view == null) {
            view = this.inflater.inflate(R.layout.category_item, viewGroup, false);
            categoryViewHolder = new CategoryViewHolder();
            categoryViewHolder.root = view.findViewById(R.id.root);
            categoryViewHolder.arabicNameText = (TextView) view.findViewById(R.id.name_ar);
            categoryViewHolder.idText = (TextView) view.findViewById(R.id.id);
            categoryViewHolder.nameText = (TextView) view.findViewById(R.id.name);
            view.setTag(categoryViewHolder);
        } else {
            categoryViewHolder = (CategoryViewHolder) view.getTag();
        }
        // Both branches set a colour because a recycled row may still carry the highlight from
        // another position.
        if (i == this.selectedPosition) {
            categoryViewHolder.root.setBackgroundColor(selectedColor);
            this.selectedView = categoryViewHolder.root;
        } else {
            categoryViewHolder.root.setBackgroundColor(defaultColor);
        }
        CategoryItem item = getItem(i);
        if (item != null) {
            // number must parse as an int, for example "12", or parseInt throws; a null number
            // shows an empty id instead.
            if (item.number != null) {
                categoryViewHolder.idText.setText(AppUtils.localizeNumber(Integer.parseInt(item.number), this.context));
            } else {
                categoryViewHolder.idText.setText("");
            }
            categoryViewHolder.arabicNameText.setText(item.arabicName);
            categoryViewHolder.arabicNameText.setTypeface(typeface);
            categoryViewHolder.nameText.setText(item.name);
        }
        return view;
    }

    /**
     * Holder for one category; number is kept as text and converted only when shown.
     */
    public static final class CategoryItem {
        public String arabicName;
        public String name;
        public String number;

        public CategoryItem(String name, String arabicName, String number) {
            this.name = name;
            this.arabicName = arabicName;
            this.number = number;
        }
    }

    public static class CategoryViewHolder {
        TextView arabicNameText;
        TextView idText;
        TextView nameText;
        View root;
    }
}
