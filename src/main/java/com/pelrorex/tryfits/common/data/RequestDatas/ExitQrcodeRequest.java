/*
 * Issues a GET to /tv/qrcode/show and parses the reply as ExitQrcodeResponse. The class has no
 * fields, so every instance sends the same request.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ExitQrcodeResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class ExitQrcodeRequest
        extends BaseRequest<ExitQrcodeResponse> {
    @Override
    protected Class<ExitQrcodeResponse> getResultClass() {
        return ExitQrcodeResponse.class;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return "/tv/qrcode/show";
    }
}
