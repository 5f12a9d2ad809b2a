package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A comment of a moment: the moment's id and the comment's, its author, and replyName, the author
 * of the comment it answers (null for a comment on the moment).
 */
public class CommentInfo {
    @Expose
    private String id;
    @Expose
    private String commentId;
    @Expose
    private String name;
    @Expose
    private String content;
    @Expose
    private String replyName;
    @Expose
    private String createTime;
    @Expose
    private int likeCount;
    @Expose
    private boolean liked;
    @Expose
    private boolean isSelf;

    public String getId() {
        return id;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getReplyName() {
        return replyName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isSelf() {
        return isSelf;
    }
}
