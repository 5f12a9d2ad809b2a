package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A lesson of the plan that can be changed: the day it is on, the lesson now there and the
 * lessons it can be changed to.
 */
public class LessonModifyInfo {
    @Expose
    private String id;
    @Expose
    private String dayDesc;
    @Expose
    private String lessonId;
    @Expose
    private List<CourseIntroduction> lessons;

    public String getId() {
        return id;
    }

    public String getDayDesc() {
        return dayDesc;
    }

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public List<CourseIntroduction> getLessons() {
        return lessons;
    }
}
