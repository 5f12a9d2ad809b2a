/*
 * Describes a GET to /ad for one numeric ad position, reading the response as a list of
 * AdModelResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 广告位请求
 */
public class AdModelRequest extends BaseRequest<List<AdModelResponse>> {

    /**
     * 广告位
     */
    private int postion;

    public AdModelRequest(int postion) {
        this.postion = postion;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // Example: new AdModelRequest(3) gives /ad?position=3. The value is an int, so it can
        // never be null and the parameter is always a number.
        return String.format("/ad?position=%d",postion);
    }

    @Override
    protected Type getResultType() {
        // The List element type is captured with a Gson TypeToken because no Class literal can
        // express it. getResultClass returns null for the same reason.
        return new TypeToken<List<AdModelResponse>>() {
        }.getType();
    }

    @Override
    protected Class<List<AdModelResponse>> getResultClass() {
        return null;
    }
}
