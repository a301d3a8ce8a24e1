/*
 * Holds one media entry of a collection, as parsed by Gson, together with the media type it
 * belongs to. Static converters set through setConverters turn items into public Media objects and
 * back; the page class calls setMediaType on each item and then toMedia. String getters turn null
 * into the empty string, link getters go through LinkAdapter, and getDimension builds a size key
 * such as w100-h50 and looks it up in dimensions. equals compares against another MediaItem or
 * against EditorialMedia, ImageMedia or ReviewMedia by converting them, and for most string fields
 * treats null and empty as alike.
 */
package com.here.android.mpa.internal;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;
import com.here.android.mpa.search.EditorialMedia;
import com.here.android.mpa.search.ImageMedia;
import com.here.android.mpa.search.Media;
import com.here.android.mpa.search.RatingMedia;
import com.here.android.mpa.search.ReviewMedia;
import com.here.android.mpa.search.SupplierLink;
import com.here.android.mpa.search.UserLink;
import com.here.android.mpa.search.ViaLink;

import java.util.Map;

public class MediaItem<T> {
    static {
        // Runs once, when the class is first initialized.
        ClassRegistry.register(EditorialMedia.class);
        ClassRegistry.register(ImageMedia.class);
        ClassRegistry.register(RatingMedia.class);
        ClassRegistry.register(ReviewMedia.class);
    }

    // attribution
    @SerializedName("attribution")
    protected String attribution;

    // average rating
    @SerializedName("average")
    protected double average = 0.0;

    // count
    @SerializedName("count")
    protected int count = 0;

    // date
    @SerializedName("date")
    protected String date;

    // description
    @SerializedName("description")
    protected String description;

    // dimensions
    @SerializedName("dimensions")
    protected Map<String, String> dimensions = new LinkedTreeMap<String, String>();

    // link
    @SerializedName("href")
    protected String href;

    // id
    @SerializedName("id")
    protected String id;

    // language
    @SerializedName("language")
    protected String language;

    // rating
    @SerializedName("rating")
    protected double rating = 0.0;

    // report
    @SerializedName("report")
    protected LinkAdapter report;

    // src
    @SerializedName("src")
    protected String src;

    // supplier
    @SerializedName("supplier")
    protected LinkAdapter supplier;

    // title
    @SerializedName("title")
    protected String title;

    // type
    @SerializedName("type")
    protected String type;

    // url
    @SerializedName("url")
    protected String url;

    // user
    @SerializedName("user")
    protected LinkAdapter user;

    // via
    @SerializedName("via")
    protected LinkAdapter via;

    /**
     * Set by the constructor or by setMediaType, read by getType and compared in equals and
     * hashCode.
     */
    private Media.Type mediaType = Media.Type.UNKNOWN;

    //
    // Converters
    //

    private static ForwardConverter<Media, MediaItem<?>> converter;

    private static ReverseConverter<Media, MediaItem<?>> reverseConverter;

    /**
     * Throws NullPointerException if setConverters has not run; a null media is passed on to the
     * converter.
     */
    static MediaItem<?> fromMedia(Media media) {
        return converter.convert(media);
    }

    /**
     * A null item returns null without touching the converter.
     */
    static Media toMedia(MediaItem<?> mediaItem) {
        return mediaItem != null ? reverseConverter.convert(mediaItem) : null;
    }

    /**
     * Sets the converters.
     *
     * @param converter         forward converter
     * @param reverseConverter  reverse converter
     */
    public static void setConverters(
        ForwardConverter<Media, MediaItem<?>> converter,
        ReverseConverter<Media, MediaItem<?>> reverseConverter) {
        // Both converters are static, so one call replaces them for every item and the last call
        // wins.
        MediaItem.converter = converter;
        MediaItem.reverseConverter = reverseConverter;
    }

    //
    // Constructors
    //

    MediaItem(Media.Type mediaType) {
        this.mediaType = mediaType;
    }

    //
    // Accessors
    //
    public final String getAttribution() {
        // Never returns null: a missing attribution becomes the empty string.
        return StringUtil.nullToEmpty(attribution);
    }

    /**
     * Returns null when the map itself is null; otherwise the key built below is looked up and a
     * missing key also gives null.
     */
    public final String getDimension(int width, int height) {
        if (dimensions == null) {
            return null;
        }

        // Key examples: (100, 50) gives w100-h50, (100, 0) gives w100, (0, 50) gives h50, and with
        // neither side positive the key is empty; the dash appears only when both sides are
        // positive.
        final StringBuffer buff = new StringBuffer();
        if (width > 0) {
            buff.append("w");
            buff.append(width);
        }
        if (width > 0 && height > 0) {
            buff.append("-");
        }
        if (height > 0) {
            buff.append("h");
            buff.append(height);
        }

        return dimensions.get(buff.toString());
    }

    /**
     * Package-private; getMediaList on the page class calls this so each item takes its page's
     * type before conversion.
     */
    void setMediaType(Media.Type mediaType) {
        this.mediaType = mediaType;
    }

    public final double getAverage() {
        return average;
    }

    public final int getCount() {
        return count;
    }

    /**
     * Converts the stored supplier link to the public SupplierLink type through LinkAdapter.
     */
    public final SupplierLink getSupplier() {
        return LinkAdapter.toSupplierLink(supplier);
    }

    public final ViaLink getVia() {
        return LinkAdapter.toViaLink(via);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        MediaItem<?> other = null;
        // Accepts the exact same class, or one of the three listed Media classes converted through
        // fromMedia; any other class is unequal.
        if (getClass() == obj.getClass()) {
            other = (MediaItem<?>)obj;
        } else if (EditorialMedia.class == obj.getClass()) {
            other = MediaItem.fromMedia((EditorialMedia)obj);
        } else if (ImageMedia.class == obj.getClass()) {
            other = MediaItem.fromMedia((ImageMedia)obj);
        } else if (ReviewMedia.class == obj.getClass()) {
            other = MediaItem.fromMedia((ReviewMedia)obj);
        } else {
            return false;
        }

        // For most string fields a null here matches a null or empty string on the other side, and
        // "" here matches null there; other non-null values must match exactly.
        if (attribution == null) {
            if (!TextUtils.isEmpty(other.attribution)) {
                return false;
            }
        } else if (!attribution.equals(StringUtil.nullToEmpty(other.attribution))) {
            return false;
        }
        // Doubles are compared by bit pattern, so NaN equals NaN while 0.0 and -0.0 differ.
        if (Double.doubleToLongBits(average) != Double
                .doubleToLongBits(other.average)) {
            return false;
        }
        if (count != other.count) {
            return false;
        }
        if (date == null) {
            if (!TextUtils.isEmpty(other.date)) {
                return false;
            }
        } else if (!date.equals(StringUtil.nullToEmpty(other.date))) {
            return false;
        }
        if (description == null) {
            if (!TextUtils.isEmpty(other.description)) {
                return false;
            }
        } else if (!description.equals(StringUtil.nullToEmpty(other.description))) {
            return false;
        }
        // A null map matches an empty one on either side, as with the page's item list.
        if (dimensions == null) {
            if (other.dimensions != null
                    && !other.dimensions.isEmpty()) {
                return false;
            }
        } else if (other.dimensions == null) {
            if (!dimensions.isEmpty()) {
                return false;
            }
        } else if (!dimensions.equals(other.dimensions)) {
            return false;
        }
        if (href == null) {
            if (!TextUtils.isEmpty(other.href)) {
                return false;
            }
        } else if (!href.equals(StringUtil.nullToEmpty(other.href))) {
            return false;
        }
        if (id == null) {
            if (!TextUtils.isEmpty(other.id)) {
                return false;
            }
        } else if (!id.equals(StringUtil.nullToEmpty(other.id))) {
            return false;
        }
        if (language == null) {
            if (!TextUtils.isEmpty(other.language)) {
                return false;
            }
        } else if (!language.equals(StringUtil.nullToEmpty(other.language))) {
            return false;
        }
        // Items of different media types are never equal, even with identical fields.
        if (mediaType != other.mediaType) {
            return false;
        }
        if (Double.doubleToLongBits(rating) != Double
                .doubleToLongBits(other.rating)) {
            return false;
        }
        // Link fields use exact null matching: null equals only null, otherwise LinkAdapter's
        // equals decides.
        if (report == null) {
            if (other.report != null) {
                return false;
            }
        } else if (!report.equals(other.report)) {
            return false;
        }
        if (src == null) {
            if (!TextUtils.isEmpty(other.src)) {
                return false;
            }
        } else if (!src.equals(StringUtil.nullToEmpty(other.src))) {
            return false;
        }
        if (supplier == null) {
            if (other.supplier != null) {
                return false;
            }
        } else if (!supplier.equals(other.supplier)) {
            return false;
        }
        if (title == null) {
            if (!TextUtils.isEmpty(other.title)) {
                return false;
            }
        } else if (!title.equals(StringUtil.nullToEmpty(other.title))) {
            return false;
        }
        // Unlike the earlier strings, type and url use exact null matching, so null here differs
        // from an empty string there.
        if (type == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!type.equals(other.type)) {
            return false;
        }
        if (url == null) {
            if (other.url != null) {
                return false;
            }
        } else if (!url.equals(other.url)) {
            return false;
        }
        if (user == null) {
            if (other.user != null) {
                return false;
            }
        } else if (!user.equals(other.user)) {
            return false;
        }
        if (via == null) {
            if (other.via != null) {
                return false;
            }
        } else if (!via.equals(other.via)) {
            return false;
        }

        return true;
    }

    /**
     * Never returns null: a missing src becomes the empty string.
     */
    public final String getSrc() {
        return StringUtil.nullToEmpty(src);
    }

    public final String getId() {
        return StringUtil.nullToEmpty(id);
    }

    public final UserLink getUser() {
        return LinkAdapter.toUserLink(user);
    }

    /**
     * Hashes null as 0, as the empty string's content hashes, so items that equals() treats as
     * equal because of null versus empty hash alike.
     */
    @Override
    public int hashCode() {
        int result = 1;

        result = 31 * result + ((attribution == null) ? 0 : attribution.hashCode());

        // Each double folds its 64 bits into an int by XOR of high and low halves; 0.0 has bits 0
        // and adds 0, and 1.0 has bits 0x3FF0000000000000, giving 0x3FF00000.
        long temp;
        temp = Double.doubleToLongBits(average);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        result = 31 * result + count;

        result = 31 * result + ((date == null) ? 0 : date.hashCode());

        result = 31 * result + ((description == null) ? 0 : description.hashCode());

        // A null map hashes to 0, and an empty map's hash is also 0, matching equals treating them
        // alike.
        result = 31 * result + ((dimensions == null) ? 0 : dimensions.hashCode());

        result = 31 * result + ((href == null) ? 0 : href.hashCode());

        result = 31 * result + ((id == null) ? 0 : id.hashCode());

        result = 31 * result + ((language == null) ? 0 : language.hashCode());

        result = 31 * result + ((mediaType == null) ? 0 : mediaType.hashCode());

        temp = Double.doubleToLongBits(rating);
        result = 31 * result + (int) (temp ^ (temp >>> 32));

        result = 31 * result + ((report == null) ? 0 : report.hashCode());

        result = 31 * result + ((src == null) ? 0 : src.hashCode());

        result = 31 * result + ((supplier == null) ? 0 : supplier.hashCode());

        result = 31 * result + ((title == null) ? 0 : title.hashCode());

        result = 31 * result + ((type == null) ? 0 : type.hashCode());

        result = 31 * result + ((url == null) ? 0 : url.hashCode());

        result = 31 * result + ((user == null) ? 0 : user.hashCode());

        result = 31 * result + ((via == null) ? 0 : via.hashCode());

        return result;
    }

    /**
     * Never returns null: a missing date becomes the empty string.
     */
    public final String getDate() {
        return StringUtil.nullToEmpty(date);
    }

    public final String getDescription() {
        return StringUtil.nullToEmpty(description);
    }

    public final String getLanguage() {
        return StringUtil.nullToEmpty(language);
    }

    public final double getRating() {
        return rating;
    }

    public final String getTitle() {
        return StringUtil.nullToEmpty(title);
    }

    /**
     * Returns the type set on this item, not the type string read from JSON.
     */
    public Media.Type getType() {
        return mediaType;
    }
}
