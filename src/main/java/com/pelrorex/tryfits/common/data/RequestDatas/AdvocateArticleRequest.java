/*
 * Describes a parameterless GET to /run/ad whose response is read as a list of AdvocateArticle.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdvocateArticle;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

public class AdvocateArticleRequest extends BaseRequest<List<AdvocateArticle>> {

    /**
     * Supplies the generic List type through a Gson TypeToken, since there is no Class to return
     * and getResultClass yields null.
     */
    @Override
    protected Type getResultType() {
        return new TypeToken<List<AdvocateArticle>>() {
        }.getType();
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    protected Class<List<AdvocateArticle>> getResultClass() {
        return null;
    }

    @Override
    public String getUrl() {
        return "/run/ad";
    }
}
