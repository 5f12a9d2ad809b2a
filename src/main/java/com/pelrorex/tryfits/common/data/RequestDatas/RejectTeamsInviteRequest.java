/*
 * Sends DELETE to /teams/notifications/{id} with the given notification id and reads no result.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class RejectTeamsInviteRequest extends BaseRequest<Void> {
    private String id;

    public RejectTeamsInviteRequest(String id) {
        this.id = id;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.DELETE;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    /**
     * For id "n1" the path is /teams/notifications/n1.
     */
    @Override
    public String getUrl() {
        return String.format("/teams/notifications/%s",id);
    }
}
