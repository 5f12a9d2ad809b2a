/*
 * Asks for the resource files of a lesson. The constructor copies id, version and cid out of a
 * Lesson once, and getUrl formats them with the horVideo flag into a GET query. The reply is read
 * as a list of FileResourceResponse.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 获取课程相关资源
 */
public class LessonResourceRequest extends BaseRequest<List<FileResourceResponse>> {

    private String id;      //course id
    private String version; //files version
    private String cid;
    private String horVideo;

    public LessonResourceRequest(Lesson lesson, boolean horVideo) {
        // Each null getter becomes "" so the query never carries the text null, and version is
        // turned into text by concatenation. For example, id 42, version 3, cid c1 and true give
        // /resources/lessons/42?version=3&cid=c1&horVideo=true.
        id  = lesson.getId() == null ? "" : lesson.getId();
        version = lesson.getVersion() == null ? "" : ("" + lesson.getVersion());

        cid = lesson.getCid() == null ? "" : lesson.getCid();
        this.horVideo = String.valueOf(horVideo);
    }

    @Override
    protected Type getResultType(){
        return new TypeToken<List<FileResourceResponse>>(){}.getType();
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return String.format("/resources/lessons/%s?version=%s&cid=%s&horVideo=%s",id,version,cid,horVideo);
    }

    @Override
    protected Class<List<FileResourceResponse>> getResultClass() {
        return null;
    }
}
