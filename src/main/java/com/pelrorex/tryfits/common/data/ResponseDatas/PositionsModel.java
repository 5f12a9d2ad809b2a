/*
 * Groups a body part's int value and name with its PositionDetail answers. The fields have setters
 * but no getters, so only reflection such as Gson reads them.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A body part a template asks about, with its answers.
 */
public class PositionsModel {
    @Expose
    private int value;
    @Expose
    private String name;
    @Expose
    private List<PositionDetail> details;

    public void setValue(int value) {
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetails(List<PositionDetail> details) {
        this.details = details;
    }
}
