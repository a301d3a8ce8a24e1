/*
 * Gson-mapped surah record whose id and English name come from the JSON keys "id" and "name";
 * getSurahId trims the id, and getFormattedNumber renders it as a locale-formatted number of width
 * two.
 */
package quran.quran.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import quran.quran.QuranPrefs;

public class Surah {
    public String arabicName;
    @SerializedName("id")
    @Expose
    private String surahId;

    @SerializedName("name")
    @Expose
    private String englishName;

    public String getSurahId() {
        return surahId.trim();
    }

    public String getEnglishName() {
        return englishName;
    }

    public String getFormattedNumber() {
        return String.format(QuranPrefs.getLocale(), "%2d", Integer.parseInt(getSurahId()));
    }

}
