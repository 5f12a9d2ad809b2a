package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A course label. select is set locally on the label shown.
 */
public class CourseLable {
    @Expose
    private String tag;
    @Expose
    private boolean select;

    public String getTag() {
        return tag;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
