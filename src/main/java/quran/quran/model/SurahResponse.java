/*
 * Gson wrapper whose "Suras_Name" array becomes the surah list, left null when that key is absent.
 */
package quran.quran.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SurahResponse {

    @SerializedName("Suras_Name")
    @Expose
    private List<Surah> surahs = null;


    public List<Surah> getSurahs() {
        return surahs;
    }
}
