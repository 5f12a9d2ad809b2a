/*
 * Fetches version information with a GET to "/version" that takes no parameters, and maps the
 * reply onto one UpdateInfoResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.UpdateInfoResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class UpdateRequest extends BaseRequest<UpdateInfoResponse> {
    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    protected Class<UpdateInfoResponse> getResultClass() {
        return UpdateInfoResponse.class;
    }

    @Override
    public String getUrl() {
        return "/version";
    }
}
