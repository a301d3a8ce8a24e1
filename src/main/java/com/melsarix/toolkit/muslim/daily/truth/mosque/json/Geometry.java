/*
 * Gson-mapped wrapper that holds the "location" object nested inside a result's geometry JSON.
 */
package com.melsarix.toolkit.muslim.daily.truth.mosque.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Geometry implements Serializable {

    @SerializedName("location")
    private Location location;

}
