package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * An answer of the Q&A: a moment of type 5 whose title is its question's, and that question's id.
 */
public class AnswerInfo extends MomentInfo {
    @Expose
    private String questionId;
}
