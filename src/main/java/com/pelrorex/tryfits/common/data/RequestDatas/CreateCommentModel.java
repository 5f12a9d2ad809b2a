package com.pelrorex.tryfits.common.data.RequestDatas;

/**
 * A comment to post: its text, and the comment it answers (null for a comment on the moment).
 */
public class CreateCommentModel {
    private String content;
    private String replyCommentId;

    public CreateCommentModel(String content, String replyCommentId) {
        this.content = content;
        this.replyCommentId = replyCommentId;
    }

    public String getContent() {
        return content;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }
}
