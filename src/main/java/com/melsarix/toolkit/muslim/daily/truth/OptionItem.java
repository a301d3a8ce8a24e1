/*
 * Describes one menu row, which is either a spacer divider or an icon with a title whose text
 * color, icon tint and background follow the selected flag. Row heights of 25 dp for dividers and
 * 56 dp for options are converted to pixels once in the constructor and applied on each bind. When
 * tipMode is 1, binding also checks the prayer settings store and shows the missed-prayers badge
 * if that notice is enabled and any stored count is above zero. Colors come from chained setters
 * that return this; any color not set stays 0, which as an ARGB value is fully transparent.
 */
package com.melsarix.toolkit.muslim.daily.truth;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarix.toolkit.muslim.daily.truth.utils.PrayerSettingsDatabase;

public class OptionItem extends MenuItem2<OptionItem.OptionViewHolder>
{

    private Drawable icon;
    private String title;

    private Activity activity;
    int tipMode;
    int dividerHeight;
    int itemHeight;


    private int unselectedBackgroundColor;
    private int selectedBackgroundColor;

    private int selectedIconColor;
    private int unselectedIconColor;

    private int selectedTextColor;
    private int unselectedTextColor;

    public OptionItem(Drawable icon, String title, Activity activity, int tipMode)
    {
        this.icon = icon;
        this.activity = activity;
        // applyDimension scales by display density and the cast truncates: at density 2.0, 25 dp
        // becomes 50 px and 56 dp becomes 112 px.
        dividerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, activity.getResources().getDisplayMetrics());
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, activity.getResources().getDisplayMetrics());

        this.title = title;
        this.tipMode = tipMode;
    }

    private void updateMissedPrayersTip(OptionViewHolder holder)
    {
        // Hidden first so that a recycled holder never keeps a badge from a row bound earlier.
        holder.missedPrayersTip.setVisibility(View.INVISIBLE);

        if(tipMode !=1)
            return;

        // The returned instance is not kept; the static lookups below come after this call.
        PrayerSettingsDatabase.getInstance(this.activity);

        boolean tipEnabled = PrayerSettingsDatabase.isMissedPrayersNotifEnabled();
        if (!tipEnabled)
            return;

        // Checks keys count1 through count8 and stops at the first positive count. A lookup that
        // throws is skipped, and the loop moves on to the next key.
        for(int i=1;i<9;i++){
            try {
                if (PrayerSettingsDatabase.getMissedPrayerCount("count" + i) > 0) {
                    holder.missedPrayersTip.setVisibility(View.VISIBLE);
                    return;
                }
            }catch (Exception e){}
        }
    }

    @Override
    public OptionViewHolder createViewHolder(ViewGroup parent)
    {
        final View vi = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option, parent, false);
        return new OptionViewHolder(vi);
    }

    public OptionItem setUnselectedIconColor(int color)
    {
        this.unselectedIconColor = color;
        return this;
    }

    @Override
    public void bindViewHolder(OptionViewHolder holder)
    {

        // A title of exactly "divider" marks a spacer row; no text, icon or colors are applied to
        // it.
        if(title.equals("divider"))
        {
            holder.title.setVisibility(View.GONE);
            holder.icon.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = holder.root.getLayoutParams();
            params.height = dividerHeight;
            holder.root.setLayoutParams(params);

        }
        else
        {
            // Visibility is restored here because holders are recycled, and this one may have
            // shown a divider before.
            holder.title.setVisibility(View.VISIBLE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);

            holder.title.setText(this.title);
            holder.icon.setImageDrawable(this.icon);

            // When selected is true, the selected colors apply to all three parts;
            // MenuAdapter.selectItem flips the flag and triggers the rebind.
            holder.title.setTextColor(this.selected ? this.selectedTextColor : this.unselectedTextColor);
            holder.icon.setColorFilter(this.selected ? this.selectedIconColor : this.unselectedIconColor);
            holder.root.setBackgroundColor(this.selected ? this.selectedBackgroundColor : this.unselectedBackgroundColor);

            this.updateMissedPrayersTip(holder);
            //add height to options
            ViewGroup.LayoutParams params = holder.root.getLayoutParams();
            params.height = itemHeight;
            holder.root.setLayoutParams(params);

        }
    }

    public OptionItem setUnselectedBackgroundColor(int color)
    {
        this.unselectedBackgroundColor = color;
        return this;
    }

    public OptionItem setSelectedBackgroundColor(int color)
    {
        this.selectedBackgroundColor = color;
        return this;
    }

    public OptionItem setSelectedIconColor(int color)
    {
        this.selectedIconColor = color;
        return this;
    }

    public OptionItem setSelectedTextColor(int color)
    {
        this.selectedTextColor = color;
        return this;
    }

    public OptionItem setUnselectedTextColor(int color)
    {
        this.unselectedTextColor = color;
        return this;
    }

    static class OptionViewHolder extends MenuAdapter.MenuViewHolder
    {

        private ImageView icon;
        private TextView title;
        private View root;
        private TextView missedPrayersTip;
        private View divider;

        public OptionViewHolder(View view)
        {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.title = (TextView) view.findViewById(R.id.title);
            this.root = view.findViewById(R.id.root);
            this.missedPrayersTip = (TextView) view.findViewById(R.id.missed_prayers_tip);
            this.divider = view.findViewById(R.id.divider);

        }
    }
}
