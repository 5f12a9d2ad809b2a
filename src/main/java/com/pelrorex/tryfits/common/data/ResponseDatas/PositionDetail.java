/*
 * Holds one answer's int value and description. There are setters but no getters, so only
 * reflection such as Gson reads the values back.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * One answer about a body part.
 */
public class PositionDetail {
    @Expose
    private int value;
    @Expose
    private String description;

    public void setValue(int value) {
        this.value = value;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
