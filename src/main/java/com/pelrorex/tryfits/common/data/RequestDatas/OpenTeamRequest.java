/*
 * Turns team mode on with a POST to the fixed path /teams/on. It sends no parameters and expects
 * no result data.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 开启组队模式
 */

public class OpenTeamRequest extends BaseRequest<Void>{
    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public String getUrl() {
        return "/teams/on";
    }
}
