package com.here.android.mpa.internal;

import com.google.gson.annotations.SerializedName;
import com.here.android.mpa.search.DiscoveryLink;
import com.here.android.mpa.search.PlaceLink;
import com.here.android.mpa.search.ReportingLink;
import com.here.android.mpa.search.SupplierLink;
import com.here.android.mpa.search.UserLink;
import com.here.android.mpa.search.ViaLink;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): Gson model of a link in a search answer,
 * turned into the public link types; a null link gives null.
 */
class LinkAdapter {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("href")
    private String href;

    @SerializedName("type")
    private String type;

    String getType() {
        return type;
    }

    static PlaceLink toPlaceLink(LinkAdapter link) {
        return link != null ? new PlaceLink(link.id, link.title, link.href) : null;
    }

    static DiscoveryLink toDiscoveryLink(LinkAdapter link) {
        return link != null ? new DiscoveryLink(link.id, link.title, link.href) : null;
    }

    static SupplierLink toSupplierLink(LinkAdapter link) {
        return link != null ? new SupplierLink(link.id, link.title, link.href) : null;
    }

    static ViaLink toViaLink(LinkAdapter link) {
        return link != null ? new ViaLink(link.id, link.title, link.href) : null;
    }

    static UserLink toUserLink(LinkAdapter link) {
        return link != null ? new UserLink(link.id, link.title, link.href) : null;
    }

    static ReportingLink toReportingLink(LinkAdapter link) {
        return link != null ? new ReportingLink(link.id, link.title, link.href) : null;
    }
}
