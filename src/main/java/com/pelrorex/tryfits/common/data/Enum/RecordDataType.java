/*
 * Three record data kinds with power-of-two codes 1, 2 and 4, returned by valueof().
 */
package com.pelrorex.tryfits.common.data.Enum;

public enum RecordDataType {

    train(1),
    run(2),
    dateTime(4);
    int value;
    RecordDataType(int value) {
        this.value = value;
    }

    public int valueof() {
        return value;
    }
}
