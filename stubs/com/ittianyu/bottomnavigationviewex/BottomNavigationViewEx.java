package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Stand-in for BottomNavigationViewEx (com.github.ittianyu:BottomNavigationViewEx, not served here):
 * material's BottomNavigationView with the three switches the app calls, mapped onto the settings
 * material itself offers (label mode, horizontal item shift, label size change on selection).
 */
public class BottomNavigationViewEx extends BottomNavigationView {

    private int activeTextAppearance = -1;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** With the animation off the selected label keeps the size of the others. */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        if (!enable) {
            if (activeTextAppearance == -1) activeTextAppearance = getItemTextAppearanceActive();
            if (getItemTextAppearanceInactive() != 0) setItemTextAppearanceActive(getItemTextAppearanceInactive());
        } else if (activeTextAppearance != -1) {
            setItemTextAppearanceActive(activeTextAppearance);
            activeTextAppearance = -1;
        }
        return this;
    }

    /** Shifting mode shows only the selected item's label; off shows every label. */
    public BottomNavigationViewEx enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_SELECTED : LABEL_VISIBILITY_LABELED);
        return this;
    }

    /** Item shifting moves the selected item sideways; off keeps every item in place. */
    public BottomNavigationViewEx enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
        return this;
    }
}
