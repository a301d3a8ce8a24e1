package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one "Suras_Name" entry. getNumber is the surah number ("id") and getId is its
 * verse count ("verse"), which SuraManager.getVerseCount and the "ayah_number" extras read.
 */
public class SurahItem {

    /**
     * Every field holds the JSON string as it stands; callers parse it. A key missing from an
     * entry leaves its field null.
     */
    @SerializedName("id")
    @Expose
    private String number;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("type")
    @Expose
    private String place;

    @SerializedName("verse")
    @Expose
    private String id;

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getPlace() {
        return place;
    }

    /**
     * Despite its name, this returns the verse count, not an identifier.
     */
    public String getId() {
        return id;
    }
}
