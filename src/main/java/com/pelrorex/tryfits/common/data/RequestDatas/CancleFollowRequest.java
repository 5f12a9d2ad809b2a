/*
 * Describes a DELETE on /users/{id}/follow that unfollows the user with that id, expecting no
 * result.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 取消关注
 *
 * 用户相关
 * */
public class CancleFollowRequest extends BaseRequest<Void> {
    /**
     * Target user id, set only by the constructor.
     */
    private String id;
    public CancleFollowRequest(String id) {
        this.id = id;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.DELETE;
    }


    @Override
    public String getUrl() {
        return String.format("/users/%s/follow", id);
    }
}
