/*
 * Fetches the lesson tag list with a GET to /lessons/tags, typed as a List of CourseLable.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

import java.lang.reflect.Type;
import java.util.List;

public class CourseLableRequest extends BaseRequest<List<CourseLable>> {
    @Override
    protected Class<List<CourseLable>> getResultClass() {
        // Returns null because a Class object cannot carry the List element type; the full generic
        // type comes from getResultType.
        return null;
    }

    @Override
    protected Type getResultType() {
        // The anonymous TypeToken subclass keeps List<CourseLable> available at runtime despite
        // erasure.
        return new TypeToken<List<CourseLable>>() {
        }.getType();
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return "/lessons/tags";
    }
}
