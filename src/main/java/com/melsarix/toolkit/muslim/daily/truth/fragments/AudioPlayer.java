/*
 * Wraps a MediaPlayer built from a raw resource id, keeping the id beside it and passing play,
 * stop and isPlaying straight to the player.
 */
package com.melsarix.toolkit.muslim.daily.truth.fragments;

import android.content.Context;
import android.media.MediaPlayer;

// Pairs a raw audio resource id with its player.
public class AudioPlayer {
    int resId;
    MediaPlayer player;

    /**
     * Nulls the player after release; any exception is swallowed, so a second call does nothing
     * visible.
     */
    void release() {
        try {
            player.release();
            player = null;
        } catch (Exception ex) {

        }
    }

    AudioPlayer(Context c, int id) {
        resId = id;
        player = MediaPlayer.create(c, id);
    }

    int getResId() {
        return resId;
    }

    boolean isPlaying()

    {
        return player.isPlaying();
    }

    void play() {
        player.start();
    }

    void stop() {
        player.stop();
    }

}
