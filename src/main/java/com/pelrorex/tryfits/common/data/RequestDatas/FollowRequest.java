/*
 * Follows a user with a POST to /users/{userId}/follow and expects no result body.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class FollowRequest extends BaseRequest<Void> {


    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    public FollowRequest(String userId) {
        // id is declared further down; where a field is declared in the class body does not affect
        // this assignment.
        id = userId;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        return String.format("/users/%s/follow", id);
    }

    private String id;

}
