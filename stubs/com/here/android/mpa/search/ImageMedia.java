package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's ImageMedia (the SDK is not served): only the members the code calls.
 */
public class ImageMedia extends Media {

    @Override
    public Type getType() {
        return Type.IMAGE;
    }
}
