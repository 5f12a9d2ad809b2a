/*
 * Sends a PUT to /answers/{answerId} that carries markdownContent and version as @Expose fields,
 * and expects no result body. answerId has no @Expose and is used only in the path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class EditAnswerRequest extends BaseRequest<Void> {
    @Expose
    private String markdownContent;
    @Expose
    private int version;

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.PUT;
    }

    @Override
    public String getUrl() {
        // answerId is declared below but is set in the constructor, before getUrl can run.
        return String.format("/answers/%s", answerId);
    }

    private String answerId;

    public EditAnswerRequest(String answerId, String markdownContent, int version) {
        this.answerId = answerId;
        this.markdownContent = markdownContent;
        // version is stored exactly as the caller passes it; nothing here checks or changes it.
        this.version = version;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }
}
