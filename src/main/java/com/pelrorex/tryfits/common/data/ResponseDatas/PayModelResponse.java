package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * The pay QR code of an order.
 */
public class PayModelResponse {
}
