/*
 * Tracks the last view started through play with a weak reference, so a view that is garbage
 * collected is simply forgotten.
 */
package com.pelrorex.tryfits.common.play.control;

import java.lang.ref.WeakReference;

/**
 * Lets one player view play at a time: starting one stops the one before.
 */
public class PlayerManager {
    private static final PlayerManager instance = new PlayerManager();
    private WeakReference<SimplePlayerView> current = new WeakReference<>(null);

    public static PlayerManager getInstance() {
        return instance;
    }

    public void play(SimplePlayerView view, int resId) {
        SimplePlayerView previous = current.get();
        // Playing again on the same view does not stop it, which lets SimplePlayerView.play resume
        // it.
        if (previous != null && previous != view) {
            previous.stop();
        }
        current = new WeakReference<>(view);
        view.play(resId);
    }

    /**
     * Pause and stop leave current as it is.
     */
    public void pause(SimplePlayerView view) {
        view.pause();
    }

    public void stop(SimplePlayerView view) {
        view.stop();
    }
}
