package com.here.android.mpa.internal;

import com.here.android.mpa.search.EditorialMedia;
import com.here.android.mpa.search.Media;

/**
 * Media item bound to the EditorialMedia type.
 */
public class EditorialMediaLoader extends MediaItem<EditorialMedia> {

    /**
     * Binds this item to the editorial media type.
     */
    public EditorialMediaLoader() {
        super(Media.Type.EDITORIAL);
    }

}
