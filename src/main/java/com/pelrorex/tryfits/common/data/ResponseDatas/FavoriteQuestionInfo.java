package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A favourite question.
 */
public class FavoriteQuestionInfo {
    @Expose
    private String questionId;

    public String getQuestionId() {
        return questionId;
    }
}
