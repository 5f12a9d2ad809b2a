package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A finished run to upload: when it started, its distance in metres, its time in seconds, its
 * kcal and its splits (the stretches between pauses, with their fixes and steps).
 */
public class RunCreateModel {
    @Expose
    private long startTime;
    @Expose
    private int distance;
    @Expose
    private long duration;
    @Expose
    private int calorie;
    @Expose
    private List<RunSplitModel> splits;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public List<RunSplitModel> getSplits() {
        return splits;
    }

    public void setSplits(List<RunSplitModel> splits) {
        this.splits = splits;
    }
}
