/*
 * Holds the search details that Gson parses from a discovery response: a link, a location, a moved
 * flag, a title and a type. equals matches only another SearchRedirect; it compares location and
 * moved strictly and treats null string fields as equal to empty ones. hashCode covers the same
 * fields. setConverter stores a ReverseConverter typed on SearchLink and this class.
 */
package com.here.android.mpa.internal;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the search details of a discovery response.
 */
public class SearchRedirect {

    static {
        // Registers SearchLink rather than this class, once at class initialization.
        ClassRegistry.register(SearchLink.class);
    }

    private static ReverseConverter<SearchLink, SearchRedirect> converter;

    public static void setConverter(ReverseConverter<SearchLink, SearchRedirect> converter) {
        SearchRedirect.converter = converter;
    }

    @SerializedName("href")
    private String href;

    @SerializedName("location")
    private GeoLocation location;

    /**
     * When the "moved" key is absent, the field initializer leaves it false.
     */
    @SerializedName("moved")
    private boolean moved = false;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (SearchRedirect.class != obj.getClass()) {
            return false;
        }
        SearchRedirect other = (SearchRedirect) obj;
        // For example, href "" here and null there match through the isEmpty check, while "a"
        // against null does not.
        if (href == null) {
            if (!TextUtils.isEmpty(other.href)) {
                return false;
            }
        } else if (!href.equals(other.href) && !(href.isEmpty() && other.href == null)) {
            return false;
        }

        if (location == null) {
            if (other.location != null) {
                return false;
            }
        } else if (!location.equals(other.location)) {
            return false;
        }

        // moved is a primitive, so it is compared by value with no null case.
        if (moved != other.moved) {
            return false;
        }
        if (title == null) {
            if (!TextUtils.isEmpty(other.title)) {
                return false;
            }
        } else if (!title.equals(other.title) && !(title.isEmpty() && other.title == null)) {
            return false;
        }
        if (type == null) {
            if (!TextUtils.isEmpty(other.type)) {
                return false;
            }
        } else if (!type.equals(other.type) && !(type.isEmpty() && other.type == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (href == null ? 0 : href.hashCode());
        result = prime * result + (location == null ? 0 : location.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
        result = prime * result + (moved ? 1231 : 1237);
        result = prime * result + (title == null ? 0 : title.hashCode());
        result = prime * result + (type == null ? 0 : type.hashCode());
        return result;
    }

}
