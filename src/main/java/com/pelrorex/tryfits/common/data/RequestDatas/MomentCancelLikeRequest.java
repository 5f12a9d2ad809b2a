/*
 * Removes a like from a moment by sending a DELETE on the like path for the moment id given at
 * construction.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class MomentCancelLikeRequest extends BaseRequest<Void> {

    private String id;

    public MomentCancelLikeRequest(String id) {
        this.id = id;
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
        // planId is always passed as "", so the URL ends in ?planId= with no value.
        return String.format("/moments/%s/like?planId=%s", id, "");
    }
}
