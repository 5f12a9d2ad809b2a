/*
 * POSTs a product id and a pay type to the order endpoint and reads the reply as an OrderResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.OrderResponse;
import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.request.BaseRequest;

/**
 * 下单: an order for one product, paid with payType (PayQRCodeType).
 */
public class CreateOrderRequest extends BaseRequest<OrderResponse> {
    /**
     * The constructor fixes both fields, and the class has no setters.
     */
    @Expose
    private String productId;
    @Expose
    private int payType;

    public CreateOrderRequest(String productId, int payType) {
        this.productId = productId;
        this.payType = payType;
    }

    @Override
    public String getUrl() {
        return "/tv/orders";
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    protected Class<OrderResponse> getResultClass() {
        return OrderResponse.class;
    }
}
