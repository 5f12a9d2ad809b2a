/*
 * Holds one question's id, title, description and two counters, each with a setter. Only the title
 * and the counters have getters, so id and description are read back only through reflection such
 * as Gson.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A question of the Q&A.
 */
public class QuestionInfo {
    @Expose
    private String id;
    @Expose
    private String title;
    @Expose
    private String description;
    /**
     * These are primitive ints, so missing keys leave both counters at 0 rather than null.
     */
    @Expose
    private int readCount;
    @Expose
    private int answersCount;

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public void setAnswersCount(int answersCount) {
        this.answersCount = answersCount;
    }

    public String getTitle() {
        return title;
    }

    public int getReadCount() {
        return readCount;
    }

    public int getAnswersCount() {
        return answersCount;
    }
}
