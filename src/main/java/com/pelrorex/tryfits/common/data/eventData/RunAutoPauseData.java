package com.pelrorex.tryfits.common.data.eventData;

/**
 * The run was paused (type 1) or resumed (type 2) by itself.
 */
public class RunAutoPauseData {
    private int type;

    public RunAutoPauseData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
