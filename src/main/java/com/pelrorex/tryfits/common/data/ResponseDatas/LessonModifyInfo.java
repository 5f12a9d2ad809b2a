package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A lesson of the plan that can be changed.
 */
public class LessonModifyInfo {
}
