package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A question with its details.
 */
public class QuestionDetail {
}
