package com.pelrorex.tryfits.common.db.entity;

/**
 * One finished plan training kept on the device until it is uploaded; content is the JSON of its
 * FeedbackData list.
 */
public class PlanTrains {
    private String planId;
    private String lessonId;
    private String planUpId;
    private Integer version;
    private String data;
    private Long startTime;
    private Long finishTime;
    private Integer feedback;
    private String content;

    public String getPlanId() {
        return planId;
    }

    public String getLessonId() {
        return lessonId;
    }

    public String getPlanUpId() {
        return planUpId;
    }

    public Integer getVersion() {
        return version;
    }

    public String getData() {
        return data;
    }

    public Long getStartTime() {
        return startTime;
    }

    public Long getFinishTime() {
        return finishTime;
    }

    public Integer getFeedback() {
        return feedback;
    }

    public String getContent() {
        return content;
    }
}
