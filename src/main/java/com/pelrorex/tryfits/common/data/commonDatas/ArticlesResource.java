/*
 * Bundles a user's draft articles, published article entries and a separate count into one plain
 * holder with getters, setters and a toString. Nothing ties the count to the size of either list,
 * so whoever fills this object must set articlesSize on its own.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentInfo;

import java.util.List;

public class ArticlesResource {

    /**
     * 用户草稿数据
     */
    List<ArticleEditModel> draftArticles;

    /**
     * 用户文章数据
     */
    List<MomentInfo> articlesInfo;

    /**
     * 动态的个数
     */
    Integer articlesSize;

    public List<ArticleEditModel> getDraftArticles() {
        return draftArticles;
    }

    public void setDraftArticles(List<ArticleEditModel> draftArticles) {
        this.draftArticles = draftArticles;
    }

    public List<MomentInfo> getArticlesInfo() {
        return articlesInfo;
    }

    public void setArticlesInfo(List<MomentInfo> articlesInfo) {
        this.articlesInfo = articlesInfo;
    }

    /**
     * Returns the boxed Integer as stored, which stays null until setArticlesSize is called, so a
     * caller that unboxes it must check for null first.
     */
    public Integer getArticlesSize() {
        return articlesSize;
    }

    public void setArticlesSize(Integer articlesSize) {
        this.articlesSize = articlesSize;
    }

    @Override
    public String toString() {
        return "ArticlesResource{" +
                "articlesSize=" + articlesSize +
                ", draftArticles=" + draftArticles +
                ", articlesInfo=" + articlesInfo +
                '}';
    }
}
