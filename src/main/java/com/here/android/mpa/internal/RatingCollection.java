package com.here.android.mpa.internal;

import com.here.android.mpa.search.Media;
import com.here.android.mpa.search.RatingMedia;

/**
 * The media collection specifically for {@link RatingMedia}
 *
 */
class RatingCollection extends MediaCollectionPageData<RatingMedia>
{
    /**
     * Fixes the media type of this collection to RATING.
     */
    public RatingCollection()
    {
        super(Media.Type.RATING);
    }
}
