/*
 * Requests a lesson's trial-viewing address with a GET whose path embeds the lesson id given at
 * construction, and parses the reply into LessonFreeResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.LessonFreeResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 获取课程试看地址
 */
public class LessonFreeRequest extends BaseRequest<LessonFreeResponse> {

    private String lessonId;

    public LessonFreeRequest(String lessonId) {
        this.lessonId = lessonId;
    }

    @Override
    protected Class<LessonFreeResponse> getResultClass() {
        return LessonFreeResponse.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // The id goes in unencoded. For example, id 12 gives /tv/lessons/12/free, and a null id is
        // formatted as the text null.
        return String.format("/tv/lessons/%s/free", lessonId);
    }
}
