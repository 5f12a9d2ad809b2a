/*
 * Likes a moment with a POST on the moment like path, and can tag the like with a plan id in the
 * query.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class MomentLikeRequest extends BaseRequest<Void> {

    /**
     * Stays "" when the one-argument constructor is used, so the query ends in planId= with no
     * value. Id 3 with plan p gives /moments/3/like?planId=p.
     */
    private String planId = "";
    private String id;

    public MomentLikeRequest(String id) {
        this.id = id;
    }

    public MomentLikeRequest(String id, String planId) {
        this.id = id;
        this.planId = planId;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        return String.format("/moments/%s/like?planId=%s", id, planId);
    }
}
