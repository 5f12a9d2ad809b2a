/*
 * Asks for shuffled moments of one plan with a GET to "/moments/shuffle" and parses the reply as a
 * UserShuffleMoment.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.UserShuffleMoment;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class ShuffleDynamicRequest extends BaseRequest<UserShuffleMoment> {
    private String id;

    public ShuffleDynamicRequest(String id) {
        this.id = id;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // The id goes in unencoded as planId, so id "p7" gives "/moments/shuffle?planId=p7".
        return String.format("/moments/shuffle?planId=%s",id);
    }
     @Override
    protected Class<UserShuffleMoment> getResultClass() {
        return UserShuffleMoment.class;
    }
}
