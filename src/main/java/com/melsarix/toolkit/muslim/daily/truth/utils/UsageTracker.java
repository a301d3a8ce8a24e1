package com.melsarix.toolkit.muslim.daily.truth.utils;

/**
 * Counts, for this process, how often each screen was opened.
 */
public class UsageTracker {

    public static final int QIBLA = 0;

    private static final int[] counts = new int[1];

    public static void track(int screen) {
        // Only QIBLA is a valid screen. Any other index throws ArrayIndexOutOfBoundsException.
        counts[screen]++;
    }
}
