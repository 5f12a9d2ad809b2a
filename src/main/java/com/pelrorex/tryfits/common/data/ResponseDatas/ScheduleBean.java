package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The user's plan: its stages, today's place in it, and the assist lesson offered with it
 * (assistLessonEnhence: where the lesson name lies in assistLessonHint).
 */
public class ScheduleBean {
    @Expose
    private String name;
    @Expose
    private String lessonId;
    @Expose
    private int currentDate;
    @Expose
    private List<ScheduleStageBean> stages;
    @Expose
    private String assistLessonId;
    @Expose
    private String assistLessonHint;
    @Expose
    private List<Integer> assistLessonEnhence;

    public String getName() {
        return name;
    }

    public String getLessonId() {
        return lessonId;
    }

    public int getCurrentDate() {
        return currentDate;
    }

    public List<ScheduleStageBean> getStages() {
        return stages;
    }

    public String getAssistLessonId() {
        return assistLessonId;
    }

    public String getAssistLessonHint() {
        return assistLessonHint;
    }

    public List<Integer> getAssistLessonEnhence() {
        return assistLessonEnhence;
    }
}
