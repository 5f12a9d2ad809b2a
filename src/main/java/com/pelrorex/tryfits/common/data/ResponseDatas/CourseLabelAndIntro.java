/*
 * Groups the label list and the course list into one object; neither field has @Expose, so both
 * are filled through the setters and stay null until then.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

/**
 * The course labels and the courses of the first one.
 */
public class CourseLabelAndIntro {
    private List<CourseLable> lableList;
    private List<CourseIntroduction> introList;

    public List<CourseLable> getLableList() {
        return lableList;
    }

    public void setLableList(List<CourseLable> lableList) {
        this.lableList = lableList;
    }

    public List<CourseIntroduction> getIntroList() {
        return introList;
    }

    public void setIntroList(List<CourseIntroduction> introList) {
        this.introList = introList;
    }
}
