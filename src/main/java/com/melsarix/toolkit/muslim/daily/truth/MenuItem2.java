/*
 * Base for a menu entry: it holds a selection flag, is selectable by default, and pairs
 * createViewHolder with bindViewHolder for the holder type T that MenuAdapter uses.
 */
package com.melsarix.toolkit.muslim.daily.truth;

import android.view.ViewGroup;

public abstract class MenuItem2<T extends MenuAdapter.MenuViewHolder>
{
    protected boolean selected;

    public boolean isSelected()
    {
        return this.selected;
    }

    public MenuItem2 setSelected(boolean selected)
    {
        this.selected = selected;
        return this;
    }

    public boolean isSelectable()
    {
        return true;
    }

    public abstract void bindViewHolder(T holder);

    public abstract T createViewHolder(ViewGroup parent);
}
