/*
 * Reads an answer for editing with a GET to /answers/{answerId} and parses the reply as
 * AnswerEditModel. This is the same path that EditAnswerRequest sends its PUT to.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.AnswerEditModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class GetAnswerEditRequest extends BaseRequest<AnswerEditModel> {

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // answerId is set only by the constructor, so getUrl always uses the id given at
        // construction.
        return String.format("/answers/%s", answerId);
    }

    private String answerId;

    public GetAnswerEditRequest(String answerId) {
        this.answerId = answerId;
    }

    @Override
    protected Class<AnswerEditModel> getResultClass() {
        return AnswerEditModel.class;
    }
}
