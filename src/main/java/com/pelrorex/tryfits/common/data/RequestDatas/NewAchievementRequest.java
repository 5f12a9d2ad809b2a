/*
 * Fetches achievement data with a GET to the fixed path /achievements/v2 and parses the reply into
 * NewAchievementResponse. It takes no parameters.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.NewAchievementResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class NewAchievementRequest extends BaseRequest<NewAchievementResponse>{
    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    protected Class<NewAchievementResponse> getResultClass() {
        return NewAchievementResponse.class;
    }

    @Override
    public String getUrl() {
        return  "/achievements/v2";
    }
}
