package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A change of one lesson of the plan: the day's id and the lesson it gets.
 */
public class LessonModifyInfoObject {
    @Expose
    private String id;
    @Expose
    private String lessonId;

    public LessonModifyInfoObject(String id, String lessonId) {
        this.id = id;
        this.lessonId = lessonId;
    }
}
