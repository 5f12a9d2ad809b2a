package com.pelrorex.tryfits.common.data.ResponseDatas;

/**
 * A course of a label.
 */
public class CourseIntroduction {
}
