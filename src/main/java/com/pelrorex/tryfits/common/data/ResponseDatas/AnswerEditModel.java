package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * An answer as it is edited: its text, its question and how many times it was changed.
 */
public class AnswerEditModel {
    @Expose
    private String id;
    @Expose
    private String questionId;
    @Expose
    private String questionTitle;
    @Expose
    private String markdownContent;
    @Expose
    private int version;

    public String getMarkdownContent() {
        return markdownContent;
    }

    public int getVersion() {
        return version;
    }
}
