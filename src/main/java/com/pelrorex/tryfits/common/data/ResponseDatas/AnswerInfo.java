package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * An answer of the Q&A.
 */
public class AnswerInfo {
}
