/*
 * Pages through questions with GET /questions and reads a list of QuestionInfo through
 * getResultType. The page size is fixed at COUNT, and sinceId and maxId are passed as query
 * bounds.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

import java.lang.reflect.Type;
import java.util.List;

public class QuestionRequest extends BaseRequest<List<QuestionInfo>> {
    public static final int COUNT = 20;
    private String sinceId;
    private String maxId;

    public QuestionRequest(String sinceId, String maxId) {
        this.sinceId = sinceId;
        this.maxId = maxId;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected Class<List<QuestionInfo>> getResultClass() {
        return null;
    }

    /**
     * The ids are not encoded, and a null one is written as the text null. For sinceId "a" and
     * maxId "b" the URL is /questions?count=20&sinceId=a&maxId=b.
     */
    @Override
    public String getUrl() {
        return String.format("/questions?count=%d&sinceId=%s&maxId=%s", COUNT, sinceId, maxId);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<QuestionInfo>>() {
        }.getType();
    }
}
