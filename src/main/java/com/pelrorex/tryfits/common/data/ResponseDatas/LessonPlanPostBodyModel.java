package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * What the server kept of one uploaded training.
 */
public class LessonPlanPostBodyModel {
}
