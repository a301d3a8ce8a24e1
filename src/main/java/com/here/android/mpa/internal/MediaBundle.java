/*
 * Holds the five media groups of one response, each filled by Gson from the JSON key given in its
 * annotation, and compares and hashes them by value. equals and hashCode walk the same five fields
 * in the same order, and a group absent from the data stays null, so it matches only another null.
 */
package com.here.android.mpa.internal;

import com.google.gson.annotations.SerializedName;

public final class MediaBundle {
    // editorials
    @SerializedName("editorials")
    private EditorialMediaCollector editorials;

    // images
    @SerializedName("images")
    private ImageCollection images;

    // links
    @SerializedName("links")
    private MediaCollectionPageData<LinkAdapter> links;

    // ratings
    @SerializedName("ratings")
    private RatingCollection ratings;

    // reviews
    @SerializedName("reviews")
    private ReviewCollection reviews;

    /**
     * Returns the parsed group as stored, or null when the JSON had no editorials key.
     */
    public final EditorialMediaCollector getEditorials() {
        return editorials;
    }

    public final ImageCollection getImages() {
        return images;
    }

    public final RatingCollection getRatings() {
        return ratings;
    }

    public final ReviewCollection getReviews() {
        return reviews;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity short-circuit: the same instance is equal without checking any field.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The class is final, so this exact-class test only rejects objects of other types.
        if (getClass() != obj.getClass()) {
            return false;
        }

        MediaBundle other = (MediaBundle) obj;

        // Each group follows the same rule: null matches only null, otherwise the group's own
        // equals decides.
        if (editorials == null) {
            if (other.editorials != null) {
                return false;
            }
        } else if (!editorials.equals(other.editorials)) {
            return false;
        }

        if (images == null) {
            if (other.images != null) {
                return false;
            }
        } else if (!images.equals(other.images)) {
            return false;
        }

        if (links == null) {
            if (other.links != null) {
                return false;
            }
        } else if (!links.equals(other.links)) {
            return false;
        }

        if (ratings == null) {
            if (other.ratings != null) {
                return false;
            }
        } else if (!ratings.equals(other.ratings)) {
            return false;
        }

        if (reviews == null) {
            if (other.reviews != null) {
                return false;
            }
        } else if (!reviews.equals(other.reviews)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;

        // Each field is folded in with multiplier 31 and null counts as 0; with all five null the
        // result is 1·31^5 = 28629151.
        result = 31 * result + ((editorials == null) ? 0 : editorials.hashCode());

        result = 31 * result + ((images == null) ? 0 : images.hashCode());

        result = 31 * result + ((links == null) ? 0 : links.hashCode());

        result = 31 * result + ((ratings == null) ? 0 : ratings.hashCode());

        result = 31 * result + ((reviews == null) ? 0 : reviews.hashCode());

        return result;
    }
}
