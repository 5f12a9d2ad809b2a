/*
 * Posts a markdown answer to /questions/{id}/answers and reads no result.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class PostNewAnswerRequest extends BaseRequest<Void> {
    private String id;
    @Expose
    private String markdownContent;

    public PostNewAnswerRequest(String id, String markdownContent) {
        this.id = id;
        this.markdownContent = markdownContent;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    /**
     * For id "42" the path is /questions/42/answers.
     */
    @Override
    public String getUrl() {
        return String.format("/questions/%s/answers", id);
    }
}
