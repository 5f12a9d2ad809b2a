/*
 * Holds one sensor sample: a time offset plus gyroscope, orientation and accelerometer readings on
 * three axes each, with plain getters and setters. The @Expose marks make every field visible to a
 * Gson instance built to exclude fields without that annotation. The same ten values also cross
 * Android Parcels: writeToParcel writes them in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in exactly that order.
 */
package com.pelrorex.tryfits.common.data.objectBox;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class RunSensorDatas implements Parcelable {
    /**
     * The only long in the Parcel layout and written first there; the other nine fields are
     * floats.
     */
    @Expose
    private long timeOffset;

    @Expose
    private float gyroscopeSensorX;
    @Expose
    private float gyroscopeSensorY;
    @Expose
    private float gyroscopeSensorZ;
    @Expose
    private float orientationX;
    @Expose
    private float orientationY;
    @Expose
    private float orientationZ;
    @Expose
    private float accelSensorX;
    @Expose
    private float accelSensorY;
    @Expose
    private float accelSensorZ;

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public float getGyroscopeSensorX() {
        return gyroscopeSensorX;
    }

    public void setGyroscopeSensorX(float gyroscopeSensorX) {
        this.gyroscopeSensorX = gyroscopeSensorX;
    }

    public float getGyroscopeSensorY() {
        return gyroscopeSensorY;
    }

    public void setGyroscopeSensorY(float gyroscopeSensorY) {
        this.gyroscopeSensorY = gyroscopeSensorY;
    }

    public float getGyroscopeSensorZ() {
        return gyroscopeSensorZ;
    }

    public void setGyroscopeSensorZ(float gyroscopeSensorZ) {
        this.gyroscopeSensorZ = gyroscopeSensorZ;
    }

    public float getOrientationX() {
        return orientationX;
    }

    public void setOrientationX(float orientationX) {
        this.orientationX = orientationX;
    }

    public float getOrientationY() {
        return orientationY;
    }

    public void setOrientationY(float orientationY) {
        this.orientationY = orientationY;
    }

    public float getOrientationZ() {
        return orientationZ;
    }

    public void setOrientationZ(float orientationZ) {
        this.orientationZ = orientationZ;
    }

    public float getAccelSensorX() {
        return accelSensorX;
    }

    public void setAccelSensorX(float accelSensorX) {
        this.accelSensorX = accelSensorX;
    }

    public float getAccelSensorY() {
        return accelSensorY;
    }

    public void setAccelSensorY(float accelSensorY) {
        this.accelSensorY = accelSensorY;
    }

    public float getAccelSensorZ() {
        return accelSensorZ;
    }

    public void setAccelSensorZ(float accelSensorZ) {
        this.accelSensorZ = accelSensorZ;
    }

    @Override
    public String toString() {
        return "RunSensorDatas{" +
                "timeOffset=" + timeOffset +
                ", gyroscopeSensorX=" + gyroscopeSensorX +
                ", gyroscopeSensorY=" + gyroscopeSensorY +
                ", gyroscopeSensorZ=" + gyroscopeSensorZ +
                ", orientationX=" + orientationX +
                ", orientationY=" + orientationY +
                ", orientationZ=" + orientationZ +
                ", accelSensorX=" + accelSensorX +
                ", accelSensorY=" + accelSensorY +
                ", accelSensorZ=" + accelSensorZ +
                '}';
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the case Android marks with a
     * nonzero flag here.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes a long, then nine floats, and ignores flags. A Parcel carries no field names, so any
     * reorder, addition or removal here must be matched in the Parcel constructor. For example,
     * swapping the gyroscope X and Y writes without swapping the reads would silently exchange
     * those two values on the receiving side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.timeOffset);
        dest.writeFloat(this.gyroscopeSensorX);
        dest.writeFloat(this.gyroscopeSensorY);
        dest.writeFloat(this.gyroscopeSensorZ);
        dest.writeFloat(this.orientationX);
        dest.writeFloat(this.orientationY);
        dest.writeFloat(this.orientationZ);
        dest.writeFloat(this.accelSensorX);
        dest.writeFloat(this.accelSensorY);
        dest.writeFloat(this.accelSensorZ);
    }

    /**
     * Leaves every field at 0, for code that fills a sample through the setters and for Gson,
     * which can create instances through it.
     */
    public RunSensorDatas() {
    }

    /**
     * Reads in the order writeToParcel wrote: timeOffset as a long, then gyroscope, orientation
     * and accelerometer X, Y and Z. It is protected, so other code rebuilds instances from a
     * Parcel through CREATOR.
     */
    protected RunSensorDatas(Parcel in) {
        this.timeOffset = in.readLong();
        this.gyroscopeSensorX = in.readFloat();
        this.gyroscopeSensorY = in.readFloat();
        this.gyroscopeSensorZ = in.readFloat();
        this.orientationX = in.readFloat();
        this.orientationY = in.readFloat();
        this.orientationZ = in.readFloat();
        this.accelSensorX = in.readFloat();
        this.accelSensorY = in.readFloat();
        this.accelSensorZ = in.readFloat();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparcelling, so renaming or
     * removing it breaks reading this type back.
     */
    public static final Creator<RunSensorDatas> CREATOR = new Creator<RunSensorDatas>() {
        @Override
        public RunSensorDatas createFromParcel(Parcel source) {
            return new RunSensorDatas(source);
        }

        @Override
        public RunSensorDatas[] newArray(int size) {
            return new RunSensorDatas[size];
        }
    };
}
