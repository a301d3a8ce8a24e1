/*
 * Gson model for one address component of a geocoding JSON reply, keeping only its long_name and
 * its types list.
 */
package com.melsarix.toolkit.muslim.daily.truth.utils.geocode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddressComponent {

    @SerializedName("long_name")
    @Expose
    private String longName;
    @SerializedName("types")
    @Expose
    private List<String> types = null;

    public String getLongName() {
        return longName;
    }

    public List<String> getTypes() {
        return types;
    }

}
