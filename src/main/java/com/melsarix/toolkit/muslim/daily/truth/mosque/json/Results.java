package com.melsarix.toolkit.muslim.daily.truth.mosque.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson mapping of one place in a Places answer, plus the distance text the app adds to it.
 */
public class Results implements Serializable {

    @SerializedName("name")
    private String name;

    @SerializedName("vicinity")
    private String vicinity;

    @SerializedName("geometry")
    private Location geometry;

    /**
     * This key is not in the Places answer, so it stays null until setDistance fills it. The value
     * is kept when the object is serialized.
     */
    @SerializedName("distance")
    private String distance;

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public Location getGeometry() {
        return geometry;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
