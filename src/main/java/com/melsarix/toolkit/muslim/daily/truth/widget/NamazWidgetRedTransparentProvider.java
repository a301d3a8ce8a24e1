package com.melsarix.toolkit.muslim.daily.truth.widget;

import com.melsarix.toolkit.muslim.daily.truth.R;

/**
 * Red, transparent twin of the dark widget: the saved location and the next prayer with its time,
 * drawn on its own layout. A tap opens MainActivity.
 */
public class NamazWidgetRedTransparentProvider extends NamazWidgetDarkProvider {

    /**
     * Only the layout differs. Everything else is inherited from the dark provider.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.namaz_widget_red_transparent;
    }

}
