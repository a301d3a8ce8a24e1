package com.here.android.mpa.internal;

import com.here.android.mpa.search.ImageMedia;
import com.here.android.mpa.search.Media;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): the media collection page of ImageMedia.
 */
class ImageCollection extends MediaCollectionPageData<ImageMedia> {

    ImageCollection() {
        super(Media.Type.IMAGE);
    }
}
