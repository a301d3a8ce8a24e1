/*
 * Holds one entry of the names asset as Gson fills it. There are no setters, so the values come
 * only from parsing.
 */
package com.melsarix.toolkit.muslim.daily.truth.names;

/**
 * One entry of the names asset (Gson model).
 */
public class Name {
    /**
     * Boxed, so an entry without an id reads as null, not 0.
     */
    private Integer id;
    private String name;
    private String transliteration;
    private String meaning;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTransliteration() {
        return transliteration;
    }

    public String getMeaning() {
        return meaning;
    }
}
