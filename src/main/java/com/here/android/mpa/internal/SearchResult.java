/*
 * Holds one discovery result that Gson parses: a page of results and the search details. getPage
 * turns the parsed page into the public DiscoveryResultPage. equals compares against either
 * another SearchResult or a DiscoveryResult, which it first wraps through the converter that
 * setConverter installs.
 */
package com.here.android.mpa.internal;

import com.google.gson.annotations.SerializedName;
import com.here.android.mpa.search.DiscoveryResult;
import com.here.android.mpa.search.DiscoveryResultPage;

/**
 * Gson model of a discovery result. Instances compare equal to the public
 * DiscoveryResult they wrap.
 */
public class SearchResult {

    static {
        // Registers the public DiscoveryResult class once, when this class is first initialized.
        ClassRegistry.register(DiscoveryResult.class);
    }

    private static ForwardConverter<DiscoveryResult, SearchResult> converter;

    static SearchResult wrap(DiscoveryResult result) {
        // Needs setConverter to have run first; otherwise this throws.
        return converter.convert(result);
    }

    public static void setConverter(ForwardConverter<DiscoveryResult, SearchResult> converter) {
        SearchResult.converter = converter;
    }

    /**
     * Null when the parsed response has no "results" value, and getPage then returns null.
     */
    @SerializedName("results")
    private DiscoveryPage results;

    public final DiscoveryResultPage getPage() {
        return DiscoveryPage.unwrap(results);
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
        SearchResult other;
        if (SearchResult.class == obj.getClass()) {
            other = (SearchResult) obj;
        } else if (obj.getClass() == DiscoveryResult.class) {
            // Only the exact DiscoveryResult class is wrapped; every other type, including a
            // subclass, is unequal.
            other = SearchResult.wrap((DiscoveryResult) obj);
        } else {
            return false;
        }

        // Delegates to DiscoveryPage.equals, so an empty URL and a null URL on the page match,
        // while items and offset compare strictly.
        if (results == null) {
            if (other.results != null) {
                return false;
            }
        } else if (!results.equals(other.results)) {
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
        result = prime * result + (results == null ? 0 : results.hashCode());
        result = prime * result + (search == null ? 0 : search.hashCode());
        return result;
    }
}
