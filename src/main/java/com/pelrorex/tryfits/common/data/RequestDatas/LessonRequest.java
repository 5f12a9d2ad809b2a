/*
 * Fetches a lesson's plan by id with a GET, adds a horVideo flag to the query, and parses the
 * reply into Lesson.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

/**
 * 获取课程相关信息
 */
public class LessonRequest extends BaseRequest<Lesson> {

    private String id;

    private String horVideo;

    public LessonRequest(String id,boolean horVideo) {
        this.id = id;
        // The flag is stored as text, so true becomes "true", and id 7 with true gives
        // /lessons/7/plan?horVideo=true. setId changes the id used by later getUrl calls.
        this.horVideo = String.valueOf(horVideo);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected Class<Lesson> getResultClass() {
        return Lesson.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    public String getUrl() {
        return String.format("/lessons/%s/plan?horVideo=%s",id,horVideo);
    }
}
