/*
 * Top-level Gson shape of the juz JSON, exposing its JuzName array as JuzEntry objects.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JuzResponse {

    public List<JuzEntry> getJuzNames() {
        return juzNames;
    }

    @Expose
    @SerializedName("JuzName")
    private List<JuzEntry> juzNames = null;


}
