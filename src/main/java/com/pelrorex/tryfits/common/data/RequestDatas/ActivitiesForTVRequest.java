/*
 * Describes a parameterless GET to /tv/activities whose response is read into one
 * TVActivityResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.TVActivityResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 电视tv关联活动
 * <p>
 * 电视相关
 */
public class ActivitiesForTVRequest extends BaseRequest<TVActivityResponse> {

    /**
     * The result type is not generic, so the plain class literal suffices and no TypeToken
     * override is needed.
     */
    @Override
    protected Class<TVActivityResponse> getResultClass() {
        return TVActivityResponse.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return "/tv/activities";
    }
}
