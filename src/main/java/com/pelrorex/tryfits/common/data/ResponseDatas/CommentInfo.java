package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A comment of a moment: the moment's id and the comment's.
 */
public class CommentInfo {
    @Expose
    private String id;
    @Expose
    private String commentId;

    public String getId() {
        return id;
    }

    public String getCommentId() {
        return commentId;
    }
}
