/*
 * Describes a GET for one page of answers to the question with the given id. The count is fixed at
 * 20, and since and max ids bound the page. The result is read as a list of AnswerInfo.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 回答列表
 *
 * 问答相关
 */
public class AnswerRequest extends BaseRequest<List<AnswerInfo>>{

    //返回回答数量。
    public static final int COUNT = 20;

    private String id;                      //问题id

    /**
     * Neither paging id has a default, so a null value reaches the URL as the text "null".
     */
    private String answerSinceId;
    private String answerMaxId;

    public AnswerRequest(String id, String answerSinceId, String answerMaxId) {
        this.id = id;
        this.answerSinceId = answerSinceId;
        this.answerMaxId = answerMaxId;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // Example: id "q1", since "" and max "a9" give
        // /questions/q1/answers?count=20&answerSinceId=&answerMaxId=a9.
        return String.format("/questions/%s/answers?count=%d&answerSinceId=%s&answerMaxId=%s", id, COUNT, answerSinceId, answerMaxId);
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<AnswerInfo>>() {
        }.getType();
    }

    @Override
    protected Class<List<AnswerInfo>> getResultClass() {
        return null;
    }
}
