/*
 * Likes a comment with a POST whose path holds both the moment id and the comment id, and expects
 * no result data.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 点赞评论
 */
public class LikeCommentRequest extends BaseRequest<Void> {

    private String id;
    private String commentId;

    public LikeCommentRequest(String id, String commentId) {
        this.id = id;
        this.commentId = commentId;
    }

    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        // Argument order matters: id 5 and commentId 9 give /moments/5/comment/9/like.
        return String.format("/moments/%s/comment/%s/like", id, commentId);
    }
}
