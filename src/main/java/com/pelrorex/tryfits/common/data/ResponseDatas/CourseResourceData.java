/*
 * Bundles the plan's files and the lesson's files into one value; the two-argument constructor
 * sets both lists, and the empty constructor leaves both null, so the getters then return null.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import java.util.List;

/**
 * The files of a plan and of its lesson, fetched together.
 */
public class CourseResourceData {
    private List<FileResourceResponse> planFiles;
    private List<FileResourceResponse> lessonFiles;

    public CourseResourceData() {
    }

    public CourseResourceData(List<FileResourceResponse> planFiles, List<FileResourceResponse> lessonFiles) {
        this.planFiles = planFiles;
        this.lessonFiles = lessonFiles;
    }

    public List<FileResourceResponse> getPlanFiles() {
        return planFiles;
    }

    public List<FileResourceResponse> getLessonFiles() {
        return lessonFiles;
    }
}
