/*
 * Loads a page of favorite articles with a GET, typed as a List of FavoriteArticleInfo. The
 * constructor sets the sinceId and maxId cursors, and the page size stays at COUNT.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteArticleInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

import java.lang.reflect.Type;
import java.util.List;

public class FavoriteArticleRequest extends BaseRequest<List<FavoriteArticleInfo>> {

    public static final int COUNT = 20;
    private String sinceId = null;
    private String maxId = null;

    public FavoriteArticleRequest(String sinceId, String maxId) {
        this.sinceId = sinceId;
        this.maxId = maxId;
    }

    @Override
    protected Class<List<FavoriteArticleInfo>> getResultClass() {
        // Returns null because a Class cannot express List<FavoriteArticleInfo>; the full type
        // comes from getResultType.
        return null;
    }

    @Override
    public String getUrl() {
        // Example: ("x1", null) gives "/favorites/articles?count=20&sinceId=x1&maxId=null", since
        // %s prints a null as the text null.
        return String.format("/favorites/articles?count=%d&sinceId=%s&maxId=%s", COUNT, sinceId, maxId);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<FavoriteArticleInfo>>(){}.getType();
    }
}
