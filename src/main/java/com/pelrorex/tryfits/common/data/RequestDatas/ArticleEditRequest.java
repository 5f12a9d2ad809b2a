/*
 * Describes a GET to /articles/{id} that loads an article for editing, reading the response as one
 * ArticleEditModel.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ArticleEditModel;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 编辑文章
 * <p>
 * 文章相关
 */
public class ArticleEditRequest extends BaseRequest<ArticleEditModel> {

    /**
     * This is the only input of the request and is set once by the constructor. It fills the last
     * path segment, and a null id formats as "null".
     */
    private String id;

    public ArticleEditRequest(String id) {
        this.id = id;
    }

    @Override
    protected Class<ArticleEditModel> getResultClass() {
        return ArticleEditModel.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return String.format("/articles/%s", id);
    }
}
