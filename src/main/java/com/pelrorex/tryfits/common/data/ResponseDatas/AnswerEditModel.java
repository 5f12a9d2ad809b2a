package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * An answer as it is edited: its text and how many times it was changed.
 */
public class AnswerEditModel {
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
