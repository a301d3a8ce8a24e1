package com.here.android.mpa.internal;

import com.here.android.mpa.search.EditorialMedia;
import com.here.android.mpa.search.Media;

/**
 * Media collection page bound to the EditorialMedia type.
 */
class EditorialMediaCollector extends MediaCollectionPageData<EditorialMedia> {

    /**
     * Binds the collection page to the editorial media type.
     */
    public EditorialMediaCollector() {
        super(Media.Type.EDITORIAL);
    }
    
}
