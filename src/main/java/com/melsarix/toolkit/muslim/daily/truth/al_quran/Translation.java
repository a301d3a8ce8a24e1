/*
 * Gson model of one translation entry, mapping the JSON keys dbname, hash, image, language and
 * name. Only dbName has a setter, which TranslationLoader uses to create the "header" and "footer"
 * marker entries that carry no other values.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Translation {

    @SerializedName("dbname")
    @Expose
    private String dbName;

    @SerializedName("hash")
    @Expose
    private String hash;

    @SerializedName("image")
    @Expose
    private String image;

    @SerializedName("language")
    @Expose
    private String language;

    @SerializedName("name")
    @Expose
    private String name;

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String value) {
        dbName = value;
    }

    public String getHash() {
        return hash;
    }

    public String getImage() {
        return image;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }
}
