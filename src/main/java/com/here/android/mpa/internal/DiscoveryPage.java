/*
 * Holds one page of discovery results that Gson parses: the result items, the page offset and
 * links to the next and previous pages. getResults turns each raw item into a place link or a
 * general discovery link according to its type string. getNextRequest and getPreviousRequest build
 * follow-up requests from a page link plus the parameters stored with setParams. Conversion to and
 * from the public DiscoveryResultPage goes through converters that setConverters installs, and
 * equals accepts either type.
 */
package com.here.android.mpa.internal;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.here.android.mpa.search.DiscoveryRequest;
import com.here.android.mpa.search.DiscoveryResult;
import com.here.android.mpa.search.DiscoveryResultPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gson model of a page of discovery results. Instances compare equal to the
 * public DiscoveryResultPage they wrap.
 */
public class DiscoveryPage {

    static {
        // Registers the public DiscoveryResultPage class once, when this class is first
        // initialized.
        ClassRegistry.register(DiscoveryResultPage.class);
    }

    /**
     * Null until setConverters runs; wrap dereferences toWrapper without a check.
     */
    private static ForwardConverter<DiscoveryResultPage, DiscoveryPage> toWrapper;
    private static ReverseConverter<DiscoveryResultPage, DiscoveryPage> toPage;

    static DiscoveryPage wrap(DiscoveryResultPage page) {
        return toWrapper.convert(page);
    }

    /**
     * A null page maps to null without calling the converter.
     */
    static DiscoveryResultPage unwrap(DiscoveryPage value) {
        return value != null ? toPage.convert(value) : null;
    }

    public static void setConverters(ForwardConverter<DiscoveryResultPage, DiscoveryPage> converter1,
                                     ReverseConverter<DiscoveryResultPage, DiscoveryPage> converter2) {
        DiscoveryPage.toWrapper = converter1;
        DiscoveryPage.toPage = converter2;
    }

    @SerializedName("next")
    private String nextUrl;

    @SerializedName("previous")
    private String previousUrl;

    @SerializedName("items")
    private List<LinkAdapter> items = new ArrayList<LinkAdapter>();

    /**
     * The offset is boxed so that a missing value stays null after parsing; getOffset reports that
     * case as 0.
     */
    @SerializedName("offset")
    private Integer offset;

    public final int getOffset() {
        return offset != null ? offset.intValue() : 0;
    }

    /**
     * Starts empty. setParams stores the caller's map itself rather than a copy, so later changes
     * the caller makes to it show up in requests built from this page.
     */
    private Map<String, String> params = new HashMap<String, String>();

    void setParams(Map<String, String> params) {
        this.params = params;
    }

    public final DiscoveryRequest getNextRequest() {
        // The next and previous requests reuse the same params. The URL may be null when the page
        // has no such link, and createRequest decides what that produces.
        return PageRequestFactory.getInstance().createRequest(nextUrl, params);
    }

    public final DiscoveryRequest getPreviousRequest() {
        return PageRequestFactory.getInstance().createRequest(previousUrl, params);
    }

    /**
     * Always returns a new list, empty when items is null or empty. Otherwise it holds one entry
     * per item, in order: for example, an item of type "urn:nlp-types:place" becomes a place link
     * and any other type becomes a discovery link.
     */
    public final List<DiscoveryResult> getResults() {
        List<DiscoveryResult> results = new ArrayList<DiscoveryResult>();
        if (items != null
                && !items.isEmpty()) {

            for (LinkAdapter ref : items) {
                results.add(ref.getType().contentEquals(
                        "urn:nlp-types:place")
                        ? LinkAdapter.toPlaceLink(ref)
                        : LinkAdapter.toDiscoveryLink(ref));
            }
        }
        return results;
    }

    @SerializedName("search")
    private SearchRedirect search;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        DiscoveryPage other;
        if (DiscoveryPage.class == obj.getClass()) {
            other = (DiscoveryPage) obj;
        } else if (obj.getClass() == DiscoveryResultPage.class) {
            // A DiscoveryResultPage is wrapped first so its fields can be compared directly; only
            // that exact class qualifies.
            other = DiscoveryPage.wrap((DiscoveryResultPage) obj);
        } else {
            return false;
        }

        // Items are compared as lists, so both their order and each element's equals count.
        if (items == null) {
            if (other.items != null) {
                return false;
            }
        } else if (!items.equals(other.items)) {
            return false;
        }
        if (nextUrl == null) {
            // A null URL matches an empty one on the other side, and the reverse.
            if (!TextUtils.isEmpty(other.nextUrl)) {
                return false;
            }
        } else if (!nextUrl.equals(other.nextUrl) && !(nextUrl.isEmpty() && other.nextUrl == null)) {
            return false;
        }
        // The offset compares strictly, so a missing offset differs from 0 even though getOffset
        // reports both as 0.
        if (offset == null) {
            if (other.offset != null) {
                return false;
            }
        } else if (!offset.equals(other.offset)) {
            return false;
        }
        // previousUrl follows the nextUrl rule. For example, "" here and null there match through
        // the isEmpty check, while "a" here and null there differ.
        if (previousUrl == null) {
            if (!TextUtils.isEmpty(other.previousUrl)) {
                return false;
            }
        } else if (!previousUrl.equals(other.previousUrl) && !(previousUrl.isEmpty() && other.previousUrl == null)) {
            return false;
        }
        if (search == null) {
            if (other.search != null) {
                return false;
            }
        } else if (!search.equals(other.search)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (items == null ? 0 : items.hashCode());
        // Both null and "" hash to 0, so URLs that equals treats as alike also hash alike.
        result = prime * result + (nextUrl == null ? 0 : nextUrl.hashCode());
        result = prime * result + (offset == null ? 0 : offset.hashCode());
        result = prime * result + (previousUrl == null ? 0 : previousUrl.hashCode());
        result = prime * result + (search == null ? 0 : search.hashCode());
        return result;
    }

}
