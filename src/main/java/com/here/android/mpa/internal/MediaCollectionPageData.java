/*
 * Carries one page of a paged media collection as parsed by Gson: the number available, the
 * offset, the previous and next links and the page's items. Static converters installed through
 * setConverters translate between this class and the public MediaCollectionPage, and fromPage
 * fails until they are set. getMediaList stamps the page's media type onto every item before
 * converting it with MediaItem.toMedia, and the next and previous links become requests carrying
 * that same type. equals also accepts a MediaCollectionPage by converting it first.
 */
package com.here.android.mpa.internal;

import com.google.gson.annotations.SerializedName;
import com.here.android.mpa.search.Media;
import com.here.android.mpa.search.MediaCollectionPage;
import com.here.android.mpa.search.MediaCollectionPageRequest;

import java.util.ArrayList;
import java.util.List;

public class MediaCollectionPageData<T> {
    static {
        // Runs once, when the class is first initialized.
        ClassRegistry.register(MediaCollectionPage.class);
    }

    // availability
    @SerializedName("available")
    protected int available = 0;

    // create
    @SerializedName("create")
    protected Link create;

    // items
    @SerializedName("items")
    protected List<MediaItem<T>> items = new ArrayList<MediaItem<T>>();

    //
    // Media type applied to every item when the page is converted.
    // Defaults to UNKNOWN.
    //
    protected Media.Type mediaType = Media.Type.UNKNOWN;

    // next
    @SerializedName("next")
    protected String next;

    // offset
    @SerializedName("offset")
    protected int offset = 0;

    // previous
    @SerializedName("previous")
    protected String previous;

    //
    // Converters
    //

    private static ForwardConverter<MediaCollectionPage<?>, MediaCollectionPageData<?>> converter;

    private static ReverseConverter<MediaCollectionPage<?>, MediaCollectionPageData<?>> reverseConverter;

    /**
     * If setConverters has not run, converter is null and this throws NullPointerException; unlike
     * toPage, a null page is passed on to the converter.
     */
    static MediaCollectionPageData<?> fromPage(MediaCollectionPage<?> page) {
        return converter.convert(page);
    }

    /**
     * A null argument returns null without touching the converter.
     */
    static MediaCollectionPage<?> toPage(MediaCollectionPageData<?> pageData) {
        return pageData != null ? reverseConverter.convert(pageData) : null;
    }

    /**
     * Sets the converters.
     *
     * @param converter         forward converter
     * @param reverseConverter  reverse converter
     */
    public static void setConverters(
        ForwardConverter<MediaCollectionPage<?>, MediaCollectionPageData<?>> converter,
        ReverseConverter<MediaCollectionPage<?>, MediaCollectionPageData<?>> reverseConverter) {
        // Both converters are static, so one call replaces them for every instance and the last
        // call wins.
        MediaCollectionPageData.converter = converter;
        MediaCollectionPageData.reverseConverter = reverseConverter;
    }

    /**
     * The only constructor, so every instance starts with a caller-chosen type; field initializers
     * run first, and the UNKNOWN default is replaced here.
     */
    protected MediaCollectionPageData(Media.Type type) {
        mediaType = type;
    }

    //
    // Accessors
    //

    public final Media.Type getType() {
        return mediaType;
    }

    public final int getAvailable() {
        return available;
    }

    public final int getOffset() {
        return offset;
    }

    /**
     * Builds the request from the next link and this page's type; the cast is unchecked, so the
     * element type T is not verified.
     */
    public final MediaCollectionPageRequest<T> getNextRequest() {
        return (MediaCollectionPageRequest<T>)PageRequestFactory.getInstance()
            .createRequest(next, mediaType);
    }

    /**
     * Same as getNextRequest but from the previous link.
     */
    public final MediaCollectionPageRequest<T> getPreviousRequest() {
        return (MediaCollectionPageRequest<T>)PageRequestFactory.getInstance()
            .createRequest(previous, mediaType);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        MediaCollectionPageData<?> other = null;
        // Accepts the exact same class, or a MediaCollectionPage converted through fromPage so a
        // page and its data form can be compared; any other class, including subclasses, is
        // unequal.
        if (getClass() == obj.getClass()) {
            other = (MediaCollectionPageData<?>)obj;
        } else if (MediaCollectionPage.class == obj.getClass()) {
            other = MediaCollectionPageData.fromPage((MediaCollectionPage<?>)obj);
        } else {
            return false;
        }
        if (available != other.available) {
            return false;
        }
        if (create == null) {
            if (other.create != null) {
                return false;
            }
        } else if (!create.equals(other.create)) {
            return false;
        }
        // A null item list matches an empty one on either side: null against [] is equal, null
        // against [x] is not.
        if (items == null) {
            if (other.items != null
                    && !other.items.isEmpty()) {
                return false;
            }
        } else if (other.items == null) {
            if (!items.isEmpty()) {
                return false;
            }
        } else if (!items.equals(other.items)) {
            return false;
        }

        // Pages of different media types are never equal, even with identical items.
        if (mediaType != other.mediaType) {
            return false;
        }
        if (next == null) {
            if (other.next != null) {
                return false;
            }
        } else if (!next.equals(other.next)) {
            return false;
        }
        if (offset != other.offset) {
            return false;
        }
        if (previous == null) {
            if (other.previous != null) {
                return false;
            }
        } else if (!previous.equals(other.previous)) {
            return false;
        }

        return true;
    }

    public final List<Media> getMediaList() {
        List<Media> result = new ArrayList<Media>();

        // Iteration holds the list's monitor, so it cannot interleave with other code that
        // synchronizes on the same list.
        synchronized (items) {
            // convert items to Media
            for (MediaItem<T> item : items) {
                // Overwrites each stored item's type with the page's before conversion, so the
                // converted Media reflects the page type; this mutates the items in place.
                item.setMediaType(mediaType);
                result.add(MediaItem.toMedia(item));
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        int result = 1;

        // Folds the same seven fields as equals with multiplier 31, null fields counting as 0.
        result = 31 * result + available;

        result = 31 * result + ((create == null) ? 0 : create.hashCode());

        result = 31 * result + ((items == null) ? 0 : items.hashCode());

        result = 31 * result + ((mediaType == null) ? 0 : mediaType.hashCode());

        result = 31 * result + ((next == null) ? 0 : next.hashCode());

        result = 31 * result + offset;

        result = 31 * result + ((previous == null) ? 0 : previous.hashCode());

        return result;
    }
}
