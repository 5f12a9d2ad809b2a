/*
 * Sends DELETE to /sns/{snsType}, with the int type in the path, and reads no result.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class SNSCancelRequest extends BaseRequest<Void> {
    private int snsType;

    public SNSCancelRequest(final int snsType) {
        this.snsType = snsType;
    }
    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.DELETE;
    }

    /**
     * For snsType 3 the path is /sns/3; any int, including negatives, is formatted as is.
     */
    @Override
    public String getUrl() {
        return String.format("/sns/%d",snsType);
    }
}
