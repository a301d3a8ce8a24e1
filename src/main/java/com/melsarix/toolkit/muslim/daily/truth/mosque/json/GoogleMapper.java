package com.melsarix.toolkit.muslim.daily.truth.mosque.json;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson mapping of a Places nearby-search answer: the results and the status ("OK",
 * "ZERO_RESULTS", ...), which the stored copy keeps for PreferenceStore.saveMosques to check.
 */
public class GoogleMapper implements Serializable {

    /**
     * Null when the answer has no "results" key. The getter hands back the stored list itself, not
     * a copy.
     */
    @SerializedName("results")
    private ArrayList<Results> results;

    @SerializedName("status")
    private String status;

    public ArrayList<Results> getResults() {
        return results;
    }
}
