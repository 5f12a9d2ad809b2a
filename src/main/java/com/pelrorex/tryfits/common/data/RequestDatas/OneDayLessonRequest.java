/*
 * Puts a record id and a day number into the path of a GET and reads the reply as a Lesson.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.net.HttpClient;
import com.pelrorex.tryfits.common.net.request.BaseRequest;

/**
 * The lesson of one day of a schedule record.
 */
public class OneDayLessonRequest extends BaseRequest<Lesson> {
    private String recordId;
    /**
     * Formatted with %d, so it appears as a plain integer.
     */
    private int day;

    public OneDayLessonRequest(String recordId, int day) {
        this.recordId = recordId;
        this.day = day;
    }

    @Override
    public String getUrl() {
        // Example: record r7 and day 3 give /lessons/r7/days/3.
        return String.format("/lessons/%s/days/%d", recordId, day);
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.GET;
    }

    @Override
    protected Class<Lesson> getResultClass() {
        return Lesson.class;
    }
}
