package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's ExtendedAttribute (the SDK is not served): only the members the code calls.
 */
public class ExtendedAttribute {

    private final String id;
    private final String label;
    private final String text;

    public ExtendedAttribute(String id, String label, String text) {
        this.id = id;
        this.label = label;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }
}
