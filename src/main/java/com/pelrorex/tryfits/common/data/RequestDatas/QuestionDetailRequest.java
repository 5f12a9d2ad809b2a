/*
 * Loads one question's detail with GET /questions/{id} and parses it as QuestionDetail.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.QuestionDetail;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class QuestionDetailRequest extends BaseRequest<QuestionDetail> {
    private String id;

    public QuestionDetailRequest(String id) {
        this.id = id;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected Class<QuestionDetail> getResultClass() {
        return QuestionDetail.class;
    }

    /**
     * The id goes into the path as given, without URL encoding; a null id becomes "null".
     */
    @Override
    public String getUrl() {
        return String.format("/questions/%s", id);
    }
}
