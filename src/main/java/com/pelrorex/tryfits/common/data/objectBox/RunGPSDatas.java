/*
 * Holds one GPS offset pair as plain doubles. It is Parcelable so it can travel inside
 * RunCollectionDatas, and both fields carry @Expose so they appear in that class's JSON.
 */
package com.pelrorex.tryfits.common.data.objectBox;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RunGPSDatas implements Parcelable {

    @Expose
    private double longitudeOffset;
    @Expose
    private double latitudeOffset;

    public double getLongitudeOffset() {
        return longitudeOffset;
    }

    public void setLongitudeOffset(double longitudeOffset) {
        this.longitudeOffset = longitudeOffset;
    }

    public double getLatitudeOffset() {
        return latitudeOffset;
    }

    public void setLatitudeOffset(double latitudeOffset) {
        this.latitudeOffset = latitudeOffset;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Longitude is written before latitude, and the Parcel constructor reads them back in that
     * same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.longitudeOffset);
        dest.writeDouble(this.latitudeOffset);
    }

    public RunGPSDatas() {
    }

    /**
     * Must read in the order writeToParcel writes, or the two offsets come back swapped.
     */
    protected RunGPSDatas(Parcel in) {
        this.longitudeOffset = in.readDouble();
        this.latitudeOffset = in.readDouble();
    }

    public static final Creator<RunGPSDatas> CREATOR = new Creator<RunGPSDatas>() {
        @Override
        public RunGPSDatas createFromParcel(Parcel source) {
            return new RunGPSDatas(source);
        }

        @Override
        public RunGPSDatas[] newArray(int size) {
            return new RunGPSDatas[size];
        }
    };

    @Override
    public String toString() {
        return "RunGPSDatas{" +
                "longitudeOffset=" + longitudeOffset +
                ", latitudeOffset=" + latitudeOffset +
                '}';
    }
}
