package com.here.android.mpa.internal;

import com.google.gson.annotations.SerializedName;
import com.here.android.mpa.search.ExtendedAttribute;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): Gson model of an extended attribute
 * of a place; its key is the map key it came under.
 */
class AttributeData {

    private String key;

    @SerializedName("label")
    private String label;

    @SerializedName("text")
    private String text;

    void setKey(String key) {
        this.key = key;
    }

    static ExtendedAttribute unwrap(AttributeData data) {
        return data != null ? new ExtendedAttribute(data.key, data.label, data.text) : null;
    }
}
