/*
 * Holds the id, name and description of one course as Gson reads them; there are no setters, so
 * the values come only from parsing.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A course of a label.
 */
public class CourseIntroduction {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String description;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
