/*
 * Four follow states, each with an int code; friend's 6 equals follow's 2 plus fan's 4.
 */
package com.pelrorex.tryfits.common.data.Enum;

public enum FollowType {

    clean(1),
    follow(2),
    fan(4),
    friend (6);

    int value;

    FollowType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
