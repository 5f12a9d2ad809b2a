package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * An answer as it is edited.
 */
public class AnswerEditModel {
}
