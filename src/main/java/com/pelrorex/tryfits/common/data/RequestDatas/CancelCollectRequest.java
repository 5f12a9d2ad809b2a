/*
 * Describes a DELETE on /lessons/{id}/favourites that removes a lesson from favourites, expecting
 * no result. CollectRequest posts to the same path to add it.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 课程 取消收藏
 */
public class CancelCollectRequest extends BaseRequest<Void> {

    /**
     * Lesson id, fixed at construction.
     */
    private String id;

    public CancelCollectRequest(String id) {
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
        return String.format("/lessons/%s/favourites", id);
    }
}
