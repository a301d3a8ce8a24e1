/*
 * Drives a RecyclerView menu from a list of MenuItem2 objects, with each item creating and binding
 * its own holder. Each distinct item class becomes one view type, and the first item of that class
 * acts as the prototype that creates holders for that type. Holders link back to the adapter, so a
 * click reaches selectItem. selectItem keeps at most one item selected, refreshes the changed rows
 * and reports the position.
 */
package com.melsarix.toolkit.muslim.daily.truth;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder>
{

    private List<MenuItem2> items;
    private OnItemSelectedListener listener;
    /**
     * Maps an item class to its view-type number and is filled once in the constructor, so every
     * item's class must already appear in the list passed there.
     */
    private Map<Class<? extends MenuItem2>, Integer> typeIndex;
    private SparseArray<MenuItem2> itemsByType;

    public interface OnItemSelectedListener
    {
        void onItemSelected(int position);
    }

    public MenuAdapter(List<MenuItem2> items)
    {
        this.items = items;
        this.typeIndex = new HashMap<>();
        this.itemsByType = new SparseArray<>();
        this.buildTypeIndex();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener)
    {
        this.listener = listener;
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // viewType is always a key made by buildTypeIndex. Setting adapter here is what lets
        // onClick reach selectItem.
        final MenuViewHolder vh = this.itemsByType.get(viewType).createViewHolder(parent);
        vh.adapter = this;
        return vh;
    }

    @Override
    public void onBindViewHolder(MenuViewHolder viewHolder, int position)
    {
        this.items.get(position).bindViewHolder(viewHolder);
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return this.typeIndex.get(this.items.get(position).getClass());
    }

    static abstract class MenuViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        private MenuAdapter adapter;

        public MenuViewHolder(View itemView)
        {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v)
        {
            this.adapter.selectItem(getAdapterPosition());
        }
    }

    // Assigns one view type per distinct item class, remembering a prototype item for each type.
    private void buildTypeIndex()
    {
        // Numbers follow first appearance: three OptionItem instances yield only type 0, with the
        // first instance as the prototype.
        int i = 0;
        for (MenuItem2 item : this.items)
        {
            if (!this.typeIndex.containsKey(item.getClass()))
            {
                this.typeIndex.put(item.getClass(), i);
                this.itemsByType.put(i, item);
                i++;
            }
        }
    }

    public void selectItem(int position)
    {
        MenuItem2 item = this.items.get(position);
        // A non-selectable item changes nothing and does not reach the listener.
        if (!item.isSelectable())
        {
            return;
        }

        // Clears the first selected item found. For example, with row 2 selected, a click on row 5
        // clears and refreshes row 2, then selects and refreshes row 5, and the listener receives
        // 5.
        for (int i = 0; i < this.items.size(); i++)
        {
            MenuItem2 it = this.items.get(i);
            if (!it.isSelected())
            {
                continue;
            }

            it.setSelected(false);
            this.notifyItemChanged(i);
            break;
        }

        item.setSelected(true);
        this.notifyItemChanged(position);

        if (this.listener != null)
        {
            this.listener.onItemSelected(position);
        }


    }
}
