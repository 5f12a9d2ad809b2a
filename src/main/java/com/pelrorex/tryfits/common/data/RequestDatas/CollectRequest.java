/*
 * Describes a POST to /lessons/{id}/favourites that adds a lesson to favourites, expecting no
 * result. CancelCollectRequest sends DELETE to the same path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 课程 收藏
 */
public class CollectRequest extends BaseRequest<Void> {

    /**
     * Lesson id, fixed at construction and used as a path segment.
     */
    private String id;

    public CollectRequest(String id) {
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
        return String.format("/lessons/%s/favourites", id);
    }
}
