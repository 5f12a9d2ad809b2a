/*
 * Fetches a RunModel with GET /users/run. The request takes no parameters, so every instance sends
 * the same URL.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.RunModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class RunUserRequest extends BaseRequest<RunModel> {
    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected Class<RunModel> getResultClass() {
        return RunModel.class;
    }

    @Override
    public String getUrl() {
        return "/users/run";
    }

}
