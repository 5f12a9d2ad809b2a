/*
 * Reads the TV user's information with a GET to "/tv/user" that takes no parameters, and maps the
 * reply onto one TVUserInfo.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.TVUserInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class TVUserInfoRequest extends BaseRequest<TVUserInfo> {
    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    protected Class<TVUserInfo> getResultClass() {
        return TVUserInfo.class;
    }

    @Override
    public String getUrl() {
        return "/tv/user";
    }
}
