package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's Category (the SDK is not served): only the members the code calls.
 */
public class Category {

    private final String id;
    private final String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
