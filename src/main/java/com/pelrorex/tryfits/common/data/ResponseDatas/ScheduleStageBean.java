package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One stage of a plan. stageStatus is a bit set; 0x08 marks a stage whose days are not counted.
 */
public class ScheduleStageBean {
    @Expose
    private String name;
    @Expose
    private int stageStatus;
    @Expose
    private List<PlanInfoBean> plans;

    public String getName() {
        return name;
    }

    public int getStageStatus() {
        return stageStatus;
    }

    public List<PlanInfoBean> getPlans() {
        return plans;
    }
}
