/*
 * Three sub-ranking kinds with power-of-two codes 1, 2 and 4, read through getValue.
 */
package com.pelrorex.tryfits.common.data.Enum;

public enum SubRankType {

    sport(1),
    fitness(2),
    run(4);

    int value;

    SubRankType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
