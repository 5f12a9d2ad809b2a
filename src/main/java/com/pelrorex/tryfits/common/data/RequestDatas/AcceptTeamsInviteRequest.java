/*
 * Describes an HTTP PUT to /teams/notifications/{id} that accepts the team invitation with the
 * constructor's id and expects no response body.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 同意战队邀请
 * <p/>
 * 战队相关
 */
public class AcceptTeamsInviteRequest extends BaseRequest<Void> {

    /**
     * The id is the only path segment of the URL. A null id formats as the text "null".
     */
    private String id;

    public AcceptTeamsInviteRequest(String id) {
        this.id = id;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.PUT;
    }


    @Override
    public String getUrl() {
        return String.format("/teams/notifications/%s", id);
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }
}
