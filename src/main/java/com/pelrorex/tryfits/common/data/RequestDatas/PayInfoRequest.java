/*
 * Requests payment information and a QR code address for a product with a POST whose path holds
 * the product id. The QR code type and size are held in fields, and the reply is parsed into
 * PayModelResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.PayModelResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 获取支付信息，二维码地址
 */
public class PayInfoRequest extends BaseRequest<PayModelResponse> {

    private String payProductId ;
    @Expose
    private int payQRCodeType;
    @Expose
    private int width;              //QR code width and height

    public PayInfoRequest(String payProductId, int payQRCodeType, int width) {
        this.payProductId = payProductId;
        this.payQRCodeType = payQRCodeType;
        this.width = width;
    }

    @Override
    protected Class<PayModelResponse> getResultClass() {
        return PayModelResponse.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        return String.format("/tv/products/%s/qrcode",payProductId);
    }
}
