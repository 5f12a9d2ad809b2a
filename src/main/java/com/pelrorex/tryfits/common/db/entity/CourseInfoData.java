package com.pelrorex.tryfits.common.db.entity;

/**
 * A course kept on the device for the course list.
 */
public class CourseInfoData {
}
