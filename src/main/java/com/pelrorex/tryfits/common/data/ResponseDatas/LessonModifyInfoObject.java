package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A change of one lesson of the plan.
 */
public class LessonModifyInfoObject {
}
