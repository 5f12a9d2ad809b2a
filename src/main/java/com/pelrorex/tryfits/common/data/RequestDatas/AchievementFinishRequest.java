/*
 * Describes a POST to /users/achievements/{id} that marks the achievement with that id as read and
 * expects no result.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 标记已读
 *
 * 成就相关
 * */
public class AchievementFinishRequest extends BaseRequest<Void> {

    /**
     * The field is public and not final, so callers can change the id after construction. getUrl
     * reads it again each time it is called.
     */
    public String id;
    public AchievementFinishRequest(String id) {
        this.id = id;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        return String.format("/users/achievements/%s",id);
    }
}
