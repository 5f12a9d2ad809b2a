package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A new order. payType is set locally to the channel it was created for.
 */
public class OrderResponse {
    @Expose
    private int payType;

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
