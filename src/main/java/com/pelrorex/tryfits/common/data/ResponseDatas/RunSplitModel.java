/*
 * Holds one run segment with its start and end times as longs, its distance, its location fixes
 * and its step samples. It can be copied with clone or carried in an Android Parcel. The two lists
 * are parcelled as typed lists, so TraceLocation and StepModel must both be Parcelable with a
 * CREATOR. Every field has a getter and a setter.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One stretch of a run between a start and a pause: its fixes, its step counts and its distance in metres.
 */
public class RunSplitModel implements Cloneable, Parcelable {
    @Expose
    private long startLongTime;
    @Expose
    private long endLongTime;
    @Expose
    private int distance;
    @Expose
    private List<TraceLocation> traceLocations;
    @Expose
    private List<StepModel> stepList;

    public long getStartLongTime() {
        return startLongTime;
    }

    public void setStartLongTime(long startLongTime) {
        this.startLongTime = startLongTime;
    }

    public long getEndLongTime() {
        return endLongTime;
    }

    public void setEndLongTime(long endLongTime) {
        this.endLongTime = endLongTime;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public List<TraceLocation> getTraceLocations() {
        return traceLocations;
    }

    public void setTraceLocations(List<TraceLocation> traceLocations) {
        this.traceLocations = traceLocations;
    }

    public List<StepModel> getStepList() {
        return stepList;
    }

    public void setStepList(List<StepModel> stepList) {
        this.stepList = stepList;
    }

    /**
     * super.clone copies field by field, so the copy shares the same traceLocations and stepList
     * list objects, and changing a list through one affects the other. The declared exception
     * cannot occur, because the class implements Cloneable.
     */
    @Override
    public RunSplitModel clone() throws CloneNotSupportedException {
        return (RunSplitModel) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startLongTime);
        dest.writeLong(this.endLongTime);
        dest.writeInt(this.distance);
        // writeTypedList writes an element count, or -1 for a null list, and then each element's
        // own data.
        dest.writeTypedList(this.traceLocations);
        dest.writeTypedList(this.stepList);
    }

    public RunSplitModel() {
    }

    protected RunSplitModel(Parcel in) {
        this.startLongTime = in.readLong();
        this.endLongTime = in.readLong();
        this.distance = in.readInt();
        // createTypedArrayList returns null for the -1 marker, so null lists stay null while empty
        // lists come back empty. These reads must follow the write order above.
        this.traceLocations = in.createTypedArrayList(TraceLocation.CREATOR);
        this.stepList = in.createTypedArrayList(StepModel.CREATOR);
    }

    public static final Creator<RunSplitModel> CREATOR = new Creator<RunSplitModel>() {
        @Override
        public RunSplitModel createFromParcel(Parcel source) {
            return new RunSplitModel(source);
        }

        @Override
        public RunSplitModel[] newArray(int size) {
            return new RunSplitModel[size];
        }
    };
}
