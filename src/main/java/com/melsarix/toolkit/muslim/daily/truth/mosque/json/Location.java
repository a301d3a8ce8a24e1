/*
 * Gson-mapped holder for a "location" JSON object, decoded as a map of string keys to Double
 * values and exposed through a getter and a setter.
 */
package com.melsarix.toolkit.muslim.daily.truth.mosque.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class Location implements Serializable {

    @SerializedName("location")
    private Map<String, Double> location;

    public Map<String, Double> location() {
        return location;
    }

    public void setLocation(Map<String, Double> location) {
        this.location = location;
    }
}
