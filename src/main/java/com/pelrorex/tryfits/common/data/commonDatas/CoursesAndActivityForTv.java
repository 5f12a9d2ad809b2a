/*
 * Pairs a list of course labels with a single activity response so both travel as one value. Each
 * field starts null and is filled only through its setter, and toString prints both by calling
 * their own toString methods.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLable;
import com.pelrorex.tryfits.common.data.ResponseDatas.TVActivityResponse;

import java.util.List;

public class CoursesAndActivityForTv {
    private List<CourseLable> courseList;
    private TVActivityResponse activity;

    public List<CourseLable> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<CourseLable> courseList) {
        this.courseList = courseList;
    }

    public TVActivityResponse getActivity() {
        return activity;
    }

    public void setActivity(TVActivityResponse activity) {
        this.activity = activity;
    }

    @Override
    public String toString() {
        return "CoursesAndActivityForTv{" +
                "courseList=" + courseList +
                ", activity=" + activity +
                '}';
    }
}
