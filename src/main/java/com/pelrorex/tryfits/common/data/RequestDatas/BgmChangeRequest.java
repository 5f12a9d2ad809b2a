/*
 * Describes a PUT to /resources/bgm/{id} that switches the background music to the item with that
 * id, expecting no result.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 改变 bgm
 *
 * 健身相关
 * */
public class BgmChangeRequest extends BaseRequest<Void> {

    /**
     * Set only by the constructor and used as the final path segment.
     */
    private String id;
    public BgmChangeRequest(String id) {
        this.id = id;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.PUT;
    }

    @Override
    public String getUrl() {
        return String.format("/resources/bgm/%s",id);
    }
}
