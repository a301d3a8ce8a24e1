/*
 * Gson target for the trs.json catalogue: the "Translations" array becomes a list of Translation,
 * null when that key is missing.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TranslationsResponse {

    @SerializedName("Translations")
    @Expose
    private List<Translation> translations = null;

    public List<Translation> getTranslations() {
        return translations;
    }
}
