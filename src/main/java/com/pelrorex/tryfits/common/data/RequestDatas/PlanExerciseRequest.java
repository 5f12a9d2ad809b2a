/*
 * Reports the results of a plan's test training with a POST to /lessons/{lessonId}/exam, whose
 * body is the contents list as a JSON array. The reply is read back as a list of TimerSegment.
 * lessonId and contents arrive only through setters, so both must be set before the URL and body
 * are built.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.google.gson.reflect.TypeToken;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimerSegment;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 上报plan的测试训练结果
 */
public class PlanExerciseRequest extends BaseRequest<List<TimerSegment>> {

    private String lessonId;
    private List<TimerSegment> contents;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public List<TimerSegment> getContents() {
        return contents;
    }

    public void setContents(List<TimerSegment> contents) {
        this.contents = contents;
    }

    @Override
    protected Type getResultType() {
        return new TypeToken<List<TimerSegment>>() {
        }.getType();
    }

    @Override
    protected Class getResultClass() {
        // Returns null, because the list result type comes from getResultType.
        return null;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        return String.format("/lessons/%s/exam", lessonId);
    }

    @Override
    protected String getJsonEntityString() {
        // Uses the inherited gson with an explicit List<TimerSegment> type so the body is a bare
        // JSON array. getJsonEntity returns null alongside it.
        return gson.toJson(contents, new TypeToken<List<TimerSegment>>() {
        }.getType());
    }

    @Override
    protected Object getJsonEntity() {
        return null;
    }

    @Override
    public String toString() {
        return "PlanExerciseRequest{" +
                "lessonId='" + lessonId + '\'' +
                ", contents=" + contents +
                '}';
    }
}
