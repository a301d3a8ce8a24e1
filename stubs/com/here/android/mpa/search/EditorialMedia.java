package com.here.android.mpa.search;

/**
 * Stand-in for the HERE SDK's EditorialMedia (the SDK is not served): only the members the code calls.
 */
public class EditorialMedia extends Media {

    @Override
    public Type getType() {
        return Type.EDITORIAL;
    }
}
