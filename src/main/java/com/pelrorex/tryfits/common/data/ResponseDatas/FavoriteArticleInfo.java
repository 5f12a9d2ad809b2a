package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A favourite article.
 */
public class FavoriteArticleInfo {
    @Expose
    private String articleId;

    public String getArticleId() {
        return articleId;
    }
}
