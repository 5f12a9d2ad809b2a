/*
 * Loads ranking data with GET /users/rank, passing the two int filters as query parameters and
 * parsing a RankModelResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.RankModelResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class RankModelRequest extends BaseRequest<RankModelResponse> {
    private int type;
    private int subType;

    public RankModelRequest(int type, int subType) {
        this.type = type;
        this.subType = subType;
    }

    @Override
    protected Class<RankModelResponse> getResultClass() {
        return RankModelResponse.class;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    /**
     * For type 1 and subType 2 this gives /users/rank?type=1&subType=2.
     */
    @Override
    public String getUrl() {
        return String.format("/users/rank?type=%d&subType=%d", type, subType);
    }
}
