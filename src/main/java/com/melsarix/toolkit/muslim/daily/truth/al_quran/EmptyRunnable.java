/*
 * Supplies a Runnable whose run method does nothing at all.
 */
package com.melsarix.toolkit.muslim.daily.truth.al_quran;

class EmptyRunnable implements Runnable {
    @Override
    public void run() {

    }
}
