/*
 * Sends a POST to "/notifications/{id}" for one notification, with Void as the result type.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class UpdateNotificationRequest extends BaseRequest<Void>{
    private String id;

    public UpdateNotificationRequest(String id) {
        this.id = id;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        // For id "n8" the path is "/notifications/n8"; a null id becomes "/notifications/null".
        return  String.format("/notifications/%s",id);
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }
}
