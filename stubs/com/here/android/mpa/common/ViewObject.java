package com.here.android.mpa.common;

/**
 * Stand-in for the HERE SDK's ViewObject (the SDK is not served): only the members the code calls.
 */
public abstract class ViewObject {
}
