package com.pelrorex.tryfits.common.data.eventData;

/**
 * Asks the social tab to show one of its pages.
 */
public class FindIndexData {
    private int index;

    public FindIndexData(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
