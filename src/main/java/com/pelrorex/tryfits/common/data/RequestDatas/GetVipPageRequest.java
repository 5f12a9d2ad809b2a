/*
 * Issues a fixed GET to /tv/vipinfo and parses the reply as VipProductsResponse. The class has no
 * fields, so every instance sends the same request.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.VipProductsResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

/**
 * 获得Vip会员购买页内容
 */
public class GetVipPageRequest
        extends BaseRequest<VipProductsResponse> {

    @Override
    protected Class<VipProductsResponse> getResultClass() {
        return VipProductsResponse.class;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return "/tv/vipinfo";
    }
}
