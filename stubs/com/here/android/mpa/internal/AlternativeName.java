package com.here.android.mpa.internal;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for a HERE SDK internal helper (the SDK is not served): Gson model of an alternative name
 * (language, name).
 */
class AlternativeName {

    @SerializedName("language")
    private String key;

    @SerializedName("name")
    private String value;

    String getKey() {
        return key;
    }

    String getValue() {
        return value;
    }
}
