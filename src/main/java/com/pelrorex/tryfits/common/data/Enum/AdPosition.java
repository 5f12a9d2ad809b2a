package com.pelrorex.tryfits.common.data.Enum;

/**
 * Where an ad is shown. The values are bits, so one request can ask for several places.
 */
public enum AdPosition {

    home(1),
    box(2),
    find(4),
    momentFeed(8);

    int value;

    AdPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
