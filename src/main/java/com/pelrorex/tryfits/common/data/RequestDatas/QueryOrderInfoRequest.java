/*
 * Fetches one order's details with GET /tv/orders/{orderId} and parses them as OrderInfo.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.OrderInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class QueryOrderInfoRequest extends BaseRequest<OrderInfo> {
    private String orderId;

    /**
     * With this constructor, setOrderId must be called before getUrl, or the path ends in "null".
     */
    public QueryOrderInfoRequest() {

    }

    public QueryOrderInfoRequest(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    protected Class<OrderInfo> getResultClass() {
        return OrderInfo.class;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    /**
     * For orderId "A1" the path is /tv/orders/A1.
     */
    @Override
    public String getUrl() {
        return String.format("/tv/orders/%s",orderId);
    }
}
