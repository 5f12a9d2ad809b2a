/*
 * An immutable event: the constructor sets the run state, elapsed seconds and metres once, and the
 * getters only read them.
 */
package com.pelrorex.tryfits.common.data.eventData;

/**
 * The run screen's state, seconds and metres, answering RefreshRunData.
 */
public class RefreshRunDataFinish {
    private int currentState;
    /**
     * Seconds are a long, while the distance in metres is a float.
     */
    private long time;
    private float distance;

    public RefreshRunDataFinish(int currentState, long time, float distance) {
        this.currentState = currentState;
        this.time = time;
        this.distance = distance;
    }

    public int getCurrentState() {
        return currentState;
    }

    public long getTime() {
        return time;
    }

    public float getDistance() {
        return distance;
    }
}
