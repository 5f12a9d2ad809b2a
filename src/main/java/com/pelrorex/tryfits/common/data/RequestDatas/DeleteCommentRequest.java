/*
 * Sends a DELETE for one comment under a moment and expects no result body. Both ids come from the
 * constructor and are used only in the path.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class DeleteCommentRequest extends BaseRequest<Void> {

    private String id;
    private String commentId;


    @Override
    protected Class<Void> getResultClass() {
        return Void.class;
    }

    public DeleteCommentRequest(String id, String commentId) {
        this.id = id;
        this.commentId = commentId;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.DELETE;
    }

    @Override
    public String getUrl() {
        // Order matters: the moment id comes first and the comment id second, so ("m1", "c9")
        // gives "/moments/m1/comment/c9".
        return String.format("/moments/%s/comment/%s", id, commentId);
    }
}
