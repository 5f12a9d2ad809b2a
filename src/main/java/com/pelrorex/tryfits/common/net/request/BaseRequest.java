package com.pelrorex.tryfits.common.net.request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;

/**
 * A backend call: its path, method and the type its answer's data parses into. The body is the
 * request's own @Expose fields, unless getJsonEntity or getJsonEntityString says otherwise.
 */
public abstract class BaseRequest<T> {
    protected Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    public abstract String getUrl();

    public abstract HttpClient.HttpMethod getMethod();

    protected abstract Class<T> getResultClass();

    protected Type getResultType() {
        return getResultClass();
    }

    protected Object getJsonEntity() {
        return this;
    }

    protected String getJsonEntityString() {
        return null;
    }

    public Type getDataType() {
        return getResultType();
    }

    public String getBody() {
        Object entity = getJsonEntity();
        return entity != null ? gson.toJson(entity) : getJsonEntityString();
    }
}
