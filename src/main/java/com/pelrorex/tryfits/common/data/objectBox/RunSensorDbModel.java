/*
 * ObjectBox entity for one stored sensor sample. It carries the same time offset and three-axis
 * gyroscope, orientation and accelerometer readings as RunSensorDatas, plus a record id, a
 * sensorId, and longitude and latitude offsets. RunSensorDbModel_ describes these fields to
 * ObjectBox, and RunSensorDbModelCursor reads them through the getters when storing. The id has no
 * setter; the cursor's put writes it back. Instances can also cross Android Parcels, with
 * writeToParcel and the Parcel constructor sharing one field order that starts with id.
 */
package com.pelrorex.tryfits.common.data.objectBox;

import android.os.Parcel;
import android.os.Parcelable;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class RunSensorDbModel implements Parcelable {
    /**
     * Assignable id: the cursor passes the current value into its final put call and stores
     * whatever id comes back, so a caller may set it before storing. The field is package-private,
     * which lets the cursor in this package assign it directly.
     */
    @Id(assignable = true)
    long id;
    /**
     * Indexed so that queries filtering on sensorId can find matching records by index instead of
     * checking each one.
     */
    @Index
    long sensorId;
    /**
     * Both location offsets are indexed doubles; timeOffset below is stored but not indexed.
     */
    @Index
    double longitudeOffset;
    @Index
    double latitudeOffset;
    long timeOffset;

    float gyroscopeSensorX;
    float gyroscopeSensorY;
    float gyroscopeSensorZ;
    float orientationX;
    float orientationY;
    float orientationZ;
    float accelSensorX;
    float accelSensorY;
    float accelSensorZ;

    /**
     * This is the only accessor for id. RunSensorDbModel_'s IdGetter reads the id through it, and
     * with no setter, id changes only through put, the Parcel constructor or direct package
     * access.
     */
    public long getId() {
        return id;
    }

    public long getSensorId() {
        return sensorId;
    }

    public void setSensorId(long sensorId) {
        this.sensorId = sensorId;
    }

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
        return "RunSensorDbModel{" +
                "id=" + id +
                ", sensorId=" + sensorId +
                ", longitudeOffset=" + longitudeOffset +
                ", latitudeOffset=" + latitudeOffset +
                ", timeOffset=" + timeOffset +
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

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes id, sensorId, the two location doubles, timeOffset and nine floats, in that order.
     * The Parcel constructor must read the same types in the same sequence. Because id and the
     * offsets are included, this layout differs from RunSensorDatas, and a parcel written by one
     * type cannot be read by the other.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.sensorId);
        dest.writeDouble(this.longitudeOffset);
        dest.writeDouble(this.latitudeOffset);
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
     * Leaves every field at 0, including id, until a put assigns one.
     */
    public RunSensorDbModel() {
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order, starting with id.
     */
    protected RunSensorDbModel(Parcel in) {
        this.id = in.readLong();
        this.sensorId = in.readLong();
        this.longitudeOffset = in.readDouble();
        this.latitudeOffset = in.readDouble();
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
     * Public static field that Android looks up by the name CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<RunSensorDbModel> CREATOR = new Creator<RunSensorDbModel>() {
        @Override
        public RunSensorDbModel createFromParcel(Parcel source) {
            return new RunSensorDbModel(source);
        }

        @Override
        public RunSensorDbModel[] newArray(int size) {
            return new RunSensorDbModel[size];
        }
    };
}
