/*
 * Describes a POST to /teams/notifications that applies to join a team, carrying a user id and a
 * message and expecting no result.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 申请加入战队
 */
public class ApplyForTeamRequest extends BaseRequest<Void> {

    /**
     * Both fields are marked for Gson and have no setters, so they are fixed at construction.
     */
    @Expose
    private String userId;

    @Expose
    private String content;

    public ApplyForTeamRequest(String userId, String content) {
        this.userId = userId;
        this.content = content;
    }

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
        return "/teams/notifications";
    }
}
