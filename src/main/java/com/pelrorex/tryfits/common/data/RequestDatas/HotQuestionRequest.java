/*
 * Builds a GET for hot questions with a fixed count of five, and reads the reply as a list of
 * QuestionInfo.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

public class HotQuestionRequest extends BaseRequest<List<QuestionInfo>> {

    /**
     * This is the only source of the count, so getUrl yields /questions/hot?count=5.
     */
    private static final int COUNT = 5;

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return String.format("/questions/hot?count=%d", COUNT);
    }

    @Override
    protected Type getResultType() {
        // A TypeToken keeps the List element type that a plain Class loses to erasure, which is
        // why getResultClass returns null.
        return new TypeToken<List<QuestionInfo>>(){}.getType();
    }

    @Override
    protected Class<List<QuestionInfo>> getResultClass() {
        return null;
    }
}
