package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A question as its detail page loads it (GET /questions/{id}).
 */
public class QuestionDetail extends QuestionInfo {
}
