/*
 * Describes a GET for a page of bullet-comment moments belonging to the plan with the given id. A
 * caller-chosen count and since and max ids control paging, and the response is read as a list of
 * BarrageModel.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.BarrageModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 弹幕moment
 * <p>
 * 征集相关
 */
public class BarragesRequest extends BaseRequest<List<BarrageModel>> {

    private String id;

    private int momentCount;

    private String momentSinceId;

    private String momentMaxId;

    /**
     * All four values are fixed here. Null paging ids reach the URL as "null", and the count is an
     * int formatted as given.
     */
    public BarragesRequest(String id, int momentCount, String momentSinceId, String momentMaxId) {
        this.id = id;
        this.momentCount = momentCount;
        this.momentSinceId = momentSinceId;
        this.momentMaxId = momentMaxId;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // Example: ("p1", 20, "", "") gives
        // /plans/p1/moments?momentCount=20&momentSinceId=&momentMaxId=.
        return String.format("/plans/%s/moments?momentCount=%d&momentSinceId=%s&momentMaxId=%s", id, momentCount, momentSinceId, momentMaxId);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<BarrageModel>>() {
        }.getType();
    }

    @Override
    protected Class<List<BarrageModel>> getResultClass() {
        return null;
    }
}
