/*
 * Loads a page of favorite answers with a GET, typed as a List of FavoriteAnswerInfo. The caller
 * passes sinceId and maxId as paging cursors, and the page size is fixed at COUNT.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavoriteAnswerInfo;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

import java.lang.reflect.Type;
import java.util.List;

public class FavoriteAnswerInfoRequest extends BaseRequest<List<FavoriteAnswerInfo>> {

    public static final int COUNT = 20;
    private String sinceId = null;
    private String maxId = null;

    public FavoriteAnswerInfoRequest(String sinceId, String maxId) {
        this.sinceId = sinceId;
        this.maxId = maxId;
    }

    @Override
    protected Class<List<FavoriteAnswerInfo>> getResultClass() {
        // Returns null because a Class cannot hold the generic List type; getResultType supplies
        // it.
        return null;
    }

    @Override
    public String getUrl() {
        // A null cursor is formatted as the text null. Example: (null, "a5") gives
        // "/favorites/answers?count=20&sinceId=null&maxId=a5".
        return String.format("/favorites/answers?count=%d&sinceId=%s&maxId=%s", COUNT, sinceId, maxId);
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<FavoriteAnswerInfo>>(){}.getType();
    }
}
