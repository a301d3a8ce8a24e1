/*
 * Holds one entry of the juz table as Gson maps it from JSON: a first and a second surah, each
 * with its name, surah index and ayah, plus the entry id.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field is a public String, so numeric values need parsing before arithmetic.
 */
public class JuzEntry {

    public String getFirstSurahName() {
        return firstSurahName;
    }

    @Expose
    @SerializedName("first")
    public String firstSurahName;

    public String getFirstAyah() {
        return firstAyah;
    }

    @Expose
    @SerializedName("first_ayah")
    public String firstAyah;

    public String getFirstSurahIndex() {
        return firstSurahIndex;
    }

    /**
     * Surah and ayah numbers stay strings, exactly as they are quoted in the JSON.
     */
    @Expose
    @SerializedName("first_surah_index")

    public String firstSurahIndex;
    public String getJuzId() {
        return juzId;
    }

    @Expose
    @SerializedName("id")
    public String juzId;

    public String getSecondSurahName() {
        return secondSurahName;
    }
    @Expose
    @SerializedName("second")
    public String secondSurahName;

    public String getSecondAyah() {
        return secondAyah;
    }

    @Expose
    @SerializedName("second_ayah")
    public String secondAyah;

    public String getSecondSurahIndex() {
        return secondSurahIndex;
    }

    @Expose
    @SerializedName("second_surah_index")
    public String secondSurahIndex;



}
