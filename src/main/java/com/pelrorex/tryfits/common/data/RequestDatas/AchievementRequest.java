/*
 * Describes a parameterless GET to /achievements whose response is read into a single
 * AchievementResponse object rather than a list.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 成就详情
 *
 * 成就相关
 */
public class AchievementRequest extends BaseRequest<AchievementResponse>{

    /**
     * A plain Class is enough here because the result type is not generic.
     */
    @Override
    protected Class<AchievementResponse> getResultClass() {
        return AchievementResponse.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return "/achievements";
    }
}
