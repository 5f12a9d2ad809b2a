/*
 * Wraps a nullable Integer status; getStatus returns null when the JSON lacks it.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * An order's state (OrderStatus values).
 */
public class OrderInfo {
    @Expose
    private Integer status;

    public Integer getStatus() {
        return status;
    }
}
