/*
 * Holds a step count, a distance and a time in plain fields and carries them between Android
 * components as a Parcelable, writing and reading the three values in one fixed order.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The step count, and the distance walked from it, at a time.
 */
public class StepModel implements Parcelable {
    @Expose
    private int count;
    @Expose
    private int distance;
    /**
     * Kept as a long, so it goes through writeLong and readLong, while the two int fields use
     * writeInt and readInt.
     */
    @Expose
    private long time;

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

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order count, distance, time must match the Parcel constructor exactly, because a
        // Parcel stores values by position, not by name.
        dest.writeInt(this.count);
        dest.writeInt(this.distance);
        dest.writeLong(this.time);
    }

    /**
     * Leaves all three fields at zero until the setters or Gson fill them.
     */
    public StepModel() {
    }

    protected StepModel(Parcel in) {
        this.count = in.readInt();
        this.distance = in.readInt();
        this.time = in.readLong();
    }

    public static final Creator<StepModel> CREATOR = new Creator<StepModel>() {
        @Override
        public StepModel createFromParcel(Parcel source) {
            return new StepModel(source);
        }

        @Override
        public StepModel[] newArray(int size) {
            return new StepModel[size];
        }
    };
}
