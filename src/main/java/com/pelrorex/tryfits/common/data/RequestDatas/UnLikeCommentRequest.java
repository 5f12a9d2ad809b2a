/*
 * Removes a like from a comment on a moment by sending DELETE to
 * "/moments/{id}/comment/{commentId}/like", expecting no typed result (Void).
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class UnLikeCommentRequest extends BaseRequest<Void> {

    private String id;

    private String commentId;

    public UnLikeCommentRequest(String id, String commentId) {
        this.id = id;
        this.commentId = commentId;
    }

    @Override
    protected Class<Void> getResultClass() {
        return  Void.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.DELETE;
    }

    @Override
    public String getUrl() {
        // Ids "m1" and "c2" give "/moments/m1/comment/c2/like"; neither id is encoded.
        return String.format("/moments/%s/comment/%s/like",id,commentId);
    }
}
