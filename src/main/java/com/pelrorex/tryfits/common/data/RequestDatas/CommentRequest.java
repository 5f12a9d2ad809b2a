/*
 * Builds a POST to /moments/{id}/comment whose reply is parsed as CommentModel. The constructor
 * copies content and replyCommentId out of the CreateCommentModel into @Expose fields, while id
 * has no @Expose and is used only in the URL path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.CommentModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class CommentRequest extends BaseRequest<CommentModel> {

    @Expose
    private String content;
    @Expose
    private String replyCommentId;

    private String id;
    private CreateCommentModel comment;

    @Override
    protected Class<CommentModel> getResultClass() {
        return CommentModel.class;
    }

    public CommentRequest(String id, CreateCommentModel comment) {
        this.id = id;
        this.comment = comment;
        // The values are copied once, here. Later reassignments on the passed comment do not reach
        // these fields, and a null comment throws NullPointerException.
        this.content = comment.getContent();
        this.replyCommentId = comment.getReplyCommentId();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        // Example: id "m1" gives "/moments/m1/comment".
        return String.format("/moments/%s/comment", id);
    }
}
