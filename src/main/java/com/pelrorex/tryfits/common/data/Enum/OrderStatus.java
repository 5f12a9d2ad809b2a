/*
 * Four order states mapped to the consecutive int codes 0 through 3, read through getValue.
 */
package com.pelrorex.tryfits.common.data.Enum;

public enum OrderStatus {

    wait(0),
    success(1),
    close(2),
    error(3);

    int value;

    OrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
