/*
 * Three ranking kinds with int codes 0, 1 and 2, exposed through getValue.
 */
package com.pelrorex.tryfits.common.data.Enum;

public enum  RankType {

    total(0),
    week(1),
    recommend(2);

    int value;

    RankType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
