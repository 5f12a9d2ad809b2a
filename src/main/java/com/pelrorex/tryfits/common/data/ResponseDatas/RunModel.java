package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * The user's runs: how many and how far in all (metres), and the runs, newest first.
 */
public class RunModel {
    @Expose
    private int count;
    @Expose
    private int distance;
    @Expose
    private List<RunDetailModel> runs;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public List<RunDetailModel> getRuns() {
        return runs;
    }

    public void setRuns(List<RunDetailModel> runs) {
        this.runs = runs;
    }
}
