/*
 * Requests user recommendations with a GET whose reply is a JSON list of UserRecommendation.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserRecommendation;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

public class UserRecommendationRequest extends BaseRequest<List<UserRecommendation>> {

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // The count is fixed, so the URL is always "/users/recommendation?count=5".
        return String.format("/users/recommendation?count=%d", 5);
    }

    @Override
    protected Type getResultType() {
        // The anonymous TypeToken subclass keeps the List<UserRecommendation> element type, which
        // a plain Class object cannot carry because of generic erasure.
        return new TypeToken<List<UserRecommendation>>() {
        }.getType();
    }

    @Override
    protected Class<List<UserRecommendation>> getResultClass() {
        return null;
    }
}
