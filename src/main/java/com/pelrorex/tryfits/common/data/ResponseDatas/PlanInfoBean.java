package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * One day of a plan stage. dayDesc is set locally ("Day N").
 */
public class PlanInfoBean {
    @Expose
    private String dayDesc;
    @Expose
    private String name;

    public String getDayDesc() {
        return dayDesc;
    }

    public String getName() {
        return name;
    }

    public void setDayDesc(String dayDesc) {
        this.dayDesc = dayDesc;
    }
}
