/*
 * Loads a page of favorite questions with a GET, typed as a List of FavoriteQuestionInfo. The two
 * cursors come only from the constructor, and COUNT fixes the page size.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteQuestionInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

import java.lang.reflect.Type;
import java.util.List;

public class FavoriteQuestionInfoRequest extends BaseRequest<List<FavoriteQuestionInfo>> {

    public static final int COUNT = 20;

    private String sinceId;
    private String maxId;

    public FavoriteQuestionInfoRequest(String sinceId, String maxId) {
        this.sinceId = sinceId;
        this.maxId = maxId;
    }

    @Override
    protected Class<List<FavoriteQuestionInfo>> getResultClass() {
        // Returns null because a Class cannot carry the element type; getResultType gives the full
        // List type.
        return null;
    }

    @Override
    public String getUrl() {
        // Example: ("q1", "q9") gives "/favorites/questions?count=20&sinceId=q1&maxId=q9". The
        // cursors are not encoded, and nulls print as null.
        return String.format("/favorites/questions?count=%d&sinceId=%s&maxId=%s", COUNT, sinceId, maxId);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<FavoriteQuestionInfo>>(){}.getType();
    }
}
