/*
 * Records one position sample with its time, speed, bearing, accuracy and source, and copies it
 * through a Parcel or a clone. Only time, speed, location and colorPercentage have getters;
 * bearing, accuracy and source are set and then leave only through the Parcel and Gson, which read
 * the fields directly.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * One accepted GPS fix of a run. colorPercentage is set locally: where its speed lies between the slowest
 * and the fastest of the run, for the track colour.
 */
public class TraceLocation implements Cloneable, Parcelable {
    @Expose
    private long time;
    @Expose
    private float speed;
    @Expose
    private float bearing;
    @Expose
    private float accuracy;
    @Expose
    private int source;
    @Expose
    private Location location;
    @Expose
    private float colorPercentage;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public float getColorPercentage() {
        return colorPercentage;
    }

    public void setColorPercentage(float colorPercentage) {
        this.colorPercentage = colorPercentage;
    }

    @Override
    public TraceLocation clone() throws CloneNotSupportedException {
        // Object.clone copies each field value, so the clone shares the same Location object with
        // the original, and a change to that Location shows in both.
        return (TraceLocation) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven values in this order, and the Parcel constructor reads them back in the same
        // order; a new field must go in at the same place in both.
        dest.writeLong(this.time);
        dest.writeFloat(this.speed);
        dest.writeFloat(this.bearing);
        dest.writeFloat(this.accuracy);
        dest.writeInt(this.source);
        dest.writeParcelable(this.location, flags);
        dest.writeFloat(this.colorPercentage);
    }

    public TraceLocation() {
    }

    protected TraceLocation(Parcel in) {
        this.time = in.readLong();
        this.speed = in.readFloat();
        this.bearing = in.readFloat();
        this.accuracy = in.readFloat();
        this.source = in.readInt();
        // The Location class loader lets the Parcel find its CREATOR; a null location is written
        // as a null marker and reads back as null.
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.colorPercentage = in.readFloat();
    }

    public static final Creator<TraceLocation> CREATOR = new Creator<TraceLocation>() {
        @Override
        public TraceLocation createFromParcel(Parcel source) {
            return new TraceLocation(source);
        }

        @Override
        public TraceLocation[] newArray(int size) {
            return new TraceLocation[size];
        }
    };
}
