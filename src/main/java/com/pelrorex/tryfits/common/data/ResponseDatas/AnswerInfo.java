package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * An answer of the Q&A: a moment of type 5 whose title is its question's.
 */
public class AnswerInfo extends MomentInfo {
}
