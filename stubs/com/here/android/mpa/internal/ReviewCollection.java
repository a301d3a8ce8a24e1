package com.here.android.mpa.internal;

import com.here.android.mpa.search.ReviewMedia;
import com.here.android.mpa.search.Media;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): the media collection page of ReviewMedia.
 */
class ReviewCollection extends MediaCollectionPageData<ReviewMedia> {

    ReviewCollection() {
        super(Media.Type.REVIEW);
    }
}
