/*
 * Declares an empty interface with no methods, usable only as a type tag.
 */
package com.melsarix.toolkit.muslim.daily.truth.fragments;

public interface Marker {
}
