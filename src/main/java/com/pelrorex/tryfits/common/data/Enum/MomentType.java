package com.pelrorex.tryfits.common.data.Enum;

/**
 * The kind of a moment to publish; the values match TimeLineRequest.TYPE_MOMENT_*.
 */
public enum MomentType {

    team(6);

    int value;

    MomentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
