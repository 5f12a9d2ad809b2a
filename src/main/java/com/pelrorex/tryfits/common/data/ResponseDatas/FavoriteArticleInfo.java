/*
 * Holds one favourite article as Gson reads it: the article's id, title, content and the isDeleted
 * flag. There are no setters, so every value comes from parsing.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A favourite article.
 */
public class FavoriteArticleInfo {
    @Expose
    private String articleId;
    @Expose
    private String title;
    @Expose
    private String content;
    /**
     * What the favourite points at was deleted or withdrawn.
     */
    @Expose
    private boolean isDeleted;

    public String getArticleId() {
        return articleId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public boolean isDeleted() {
        return isDeleted;
    }
}
