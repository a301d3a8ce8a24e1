/*
 * Gson target whose "Suras_Name" JSON array becomes a list of SurahItem; the list stays null when
 * that key is absent.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurahNamesResponse {

    @SerializedName("Suras_Name")
    @Expose
    private List<SurahItem> surahNames = null;

    public List<SurahItem> getSurahNames() {
        return this.surahNames;
    }
}
