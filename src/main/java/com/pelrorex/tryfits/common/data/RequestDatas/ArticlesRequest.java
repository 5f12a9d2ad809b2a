/*
 * Describes a GET for a page of articles, paged by since and max ids and read into one
 * ArticlesInfoResponse. The type value chooses tag entries, articles, or both. The no-argument
 * constructor leaves the paging ids and tag empty and type at 3, and setters can change any of
 * them before getUrl is called.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesInfoResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 文章列表
 * 文章相关
 */
public class ArticlesRequest extends BaseRequest<ArticlesInfoResponse> {

    //wiki
    public static final int REQUEST_TYPE_TAG = 1;

    //强文
    public static final int REQUEST_TYPE_ARTICLE = 2;

    //两个混合
    public static final int DEFAULT_TYPE = 3;

    //返回的 文章数量
    public static final Integer articleCount = 20;

    /**
     * The default is empty rather than null, so an unset bound appears as "articleSinceId=" in the
     * URL.
     */
    private String articleSinceId = "";

    private String articleMaxId = "";

    /**
     * 请求类型，默认为3
     */
    private Integer type = DEFAULT_TYPE;

    private String tagId = "";

    public ArticlesRequest() {
    }

    /**
     * Takes the values as given, so a null string or type passed here ends up as the text "null"
     * in the URL.
     */
    public ArticlesRequest(String articleSinceId, String articleMaxId, Integer type, String tagId) {
        this.articleSinceId = articleSinceId;
        this.articleMaxId = articleMaxId;
        this.type = type;
        this.tagId = tagId;
    }

    /**
     * 起始ID
     */
    public String getArticleSinceId() {
        return articleSinceId;
    }

    public void setArticleSinceId(String articleSinceId) {
        this.articleSinceId = articleSinceId;
    }

    /**
     * 终止ID
     */
    public String getArticleMaxId() {
        return articleMaxId;
    }

    public void setArticleMaxId(String articleMaxId) {
        this.articleMaxId = articleMaxId;
    }

    /**
     * 请求类型，默认为3
     */
    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        // Example: the no-argument request gives
        // /articles?articleCount=20&articleSinceId=&articleMaxId=&type=3&tagId=.
        return String.format("/articles?articleCount=%d&articleSinceId=%s&articleMaxId=%s&type=%d&tagId=%s", articleCount, articleSinceId, articleMaxId, type, tagId);
    }

    @Override
    protected Class<ArticlesInfoResponse> getResultClass() {
        return ArticlesInfoResponse.class;
    }
}
