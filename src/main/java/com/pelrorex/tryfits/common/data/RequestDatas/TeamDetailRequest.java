/*
 * Fetches the team of one user with a GET to "/users/{userId}/team" and parses the reply as a
 * UserTeamInfo.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class TeamDetailRequest extends BaseRequest<UserTeamInfo> {
    private String userId;

    public TeamDetailRequest(String userId) {
        this.userId = userId;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // userId "u42" yields "/users/u42/team"; the id is not encoded, and null becomes the
        // segment "null".
        return String.format("/users/%s/team",userId);
    }

    @Override
    protected Class<UserTeamInfo> getResultClass() {
        return UserTeamInfo.class;
    }


}
