/*
 * Gson root of a geocoding JSON reply. It keeps only the results array, which stays null when that
 * key is absent.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils.geocode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GeocodeResponse {

    @SerializedName("results")
    @Expose
    private List<GeocodeResult2> results = null;

    public List<GeocodeResult2> getResults() {
        return results;
    }
}
