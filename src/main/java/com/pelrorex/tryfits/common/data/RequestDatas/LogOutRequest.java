/*
 * Logs out by sending a DELETE for the refresh token given at construction, and expects no result
 * data.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class LogOutRequest extends BaseRequest<Void> {
    private String refreshToken;
    public LogOutRequest(String refreshToken){
        this.refreshToken = refreshToken;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.DELETE;
    }

    @Override
    public String getUrl() {
        // The token is placed unencoded as the last path segment, for example /tokens/abc.
        return String.format("/tokens/%s",refreshToken);
    }
}
