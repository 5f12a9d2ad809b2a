/*
 * Builds the article search URL at /articles/list from the text returned by encoderSearch and the
 * inherited page and count fields. The response is read into one ArticlesSearchResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesSearchResponse;

public class ArticlesSearchRequest extends ISearchRequest<ArticlesSearchResponse> {
    @Override
    public String getUrl() {
        return String.format("/articles/list?text=%s&page=%d&count=%s", encoderSearch(), page, count);
    }

    @Override
    protected Class<ArticlesSearchResponse> getResultClass() {
        return ArticlesSearchResponse.class;
    }
}
