/*
 * Holds a link that Gson parses: its type, method, href, accepted types and title. equals matches
 * only another Link, comparing the accept list strictly and treating a null string field as equal
 * to an empty one on the other side.
 */
package com.here.android.mpa.internal;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a link and its attributes.
 */
public class Link {

    @SerializedName("type")
    private String type;

    @SerializedName("method")
    private String method;

    @SerializedName("href")
    private String href;

    /**
     * Compared strictly in equals: null matches only null, so an empty list and a null list
     * differ.
     */
    @SerializedName("accept")
    private List<String> accept = new ArrayList<String>();

    @SerializedName("title")
    private String title;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The class must match exactly, so a subclass of Link never equals a Link.
        if (Link.class != obj.getClass()) {
            return false;
        }
        Link other = (Link) obj;
        if (accept == null) {
            if (other.accept != null) {
                return false;
            }
        } else if (!accept.equals(other.accept)) {
            return false;
        }
        // For example, an href of "" against null fails the plain equals, but the isEmpty check
        // with a null on the other side lets it match; "a" against null does not.
        if (href == null) {
            if (!TextUtils.isEmpty(other.href)) {
                return false;
            }
        } else if (!href.equals(other.href) && !(href.isEmpty() && other.href == null)) {
            return false;
        }
        if (method == null) {
            if (!TextUtils.isEmpty(other.method)) {
                return false;
            }
        } else if (!method.equals(other.method) && !(method.isEmpty() && other.method == null)) {
            return false;
        }
        if (title == null) {
            if (!TextUtils.isEmpty(other.title)) {
                return false;
            }
        } else if (!title.equals(other.title) && !(title.isEmpty() && other.title == null)) {
            return false;
        }
        // type follows the same null-or-empty rule as href, method and title.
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
        // Null hashes as 0, as the empty string does, in step with equals treating them alike.
        result = prime * result + ((accept == null) ? 0 : accept.hashCode());
        result = prime * result + ((href == null) ? 0 : href.hashCode());
        result = prime * result + ((method == null) ? 0 : method.hashCode());
        result = prime * result + ((title == null) ? 0 : title.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

}
