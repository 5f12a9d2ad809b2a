/*
 * Builds a GET of one page of courses for a tag and puts the URL-encoded tag into the query. The
 * reply is described as a list of CourseIntroduction.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

/**
 * The courses under one label, paged by sinceId/maxId.
 */
public class CourseListRequest extends IPageBaseRequest<List<CourseIntroduction>> {
    /**
     * A null tag is allowed and gives an empty tag parameter.
     */
    private String tag = "";

    public CourseListRequest() {
        super("");
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getUrl() {
        String encodedTag = "";
        if (tag != null) {
            try {
                // Example: the tag "yoga mat" becomes "yoga+mat".
                encodedTag = URLEncoder.encode(tag, "utf-8");
            } catch (UnsupportedEncodingException e) {
                encodedTag = tag;
            }
        }
        return String.format("/lessons?tag=%s&count=%d&sinceId=%s&maxId=%s", encodedTag, count, sinceId, maxId);
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    protected Class<List<CourseIntroduction>> getResultClass() {
        // A Class cannot name a List's element type, so getResultType carries the full
        // List<CourseIntroduction>.
        return null;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<CourseIntroduction>>(){}.getType();
    }
}
