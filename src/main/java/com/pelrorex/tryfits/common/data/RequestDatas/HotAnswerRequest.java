/*
 * Fetches a short list of hot answers with a GET, typed as a List of AnswerInfo.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

import java.lang.reflect.Type;
import java.util.List;

public class HotAnswerRequest extends BaseRequest<List<AnswerInfo>> {
    /**
     * COUNT is private and final, so every request asks for five answers: "/answers/hot?count=5".
     */
    private static final int COUNT = 5;

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return String.format("/answers/hot?count=%d", COUNT);
    }

    @Override
    protected Class<List<AnswerInfo>> getResultClass() {
        // Returns null because a Class cannot carry List<AnswerInfo>; getResultType provides the
        // full type.
        return null;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<AnswerInfo>>(){}.getType();
    }


}
