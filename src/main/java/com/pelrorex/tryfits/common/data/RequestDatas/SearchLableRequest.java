/*
 * Searches article tags with a GET to "/articles/tags" and expects a JSON list of SearchTagData.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

public class SearchLableRequest extends BaseRequest<List<SearchTagData>> {

    /**
     * Starts as an empty string, but the constructor and setTag replace it with whatever is
     * passed, null included.
     */
    private String tag="";

    public SearchLableRequest(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    /**
     * A Class object cannot describe List<SearchTagData>, so the generic type is supplied here
     * through a Gson TypeToken, and getResultClass returns null.
     */
    @Override
    protected Type getResultType() {
        return new TypeToken<List<SearchTagData>>(){}.getType();
    }

    @Override
    public String getUrl() {
        // The tag is URL-encoded; a null tag is formatted as the text "null".
        return String.format("/articles/tags?tag=%s",Uri.encode(tag));
    }

    @Override
    protected Class<List<SearchTagData>> getResultClass() {
        return null;
    }
}
