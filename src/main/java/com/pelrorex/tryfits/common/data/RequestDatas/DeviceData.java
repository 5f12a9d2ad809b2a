/*
 * Carries device facts for a request and can pass between Android components as a Parcelable. It
 * writes its eight strings in a fixed order and reads them back in the same order.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The phone a request comes from: system, model, maker, device id and push client ids.
 */
public class DeviceData implements Parcelable {
    @Expose
    private String os;
    /**
     * There is no setter, so only a parcel can replace this value, and it does so with whatever
     * was written.
     */
    @Expose
    private String platform = "android";
    @Expose
    private String name;
    @Expose
    private String series;
    @Expose
    private String UDID;
    @Expose
    private String CID;
    @Expose
    private String huaweiId;
    @Expose
    private String miId;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPlatform() {
        return platform;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeries() {
        return series;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public String getUDID() {
        return UDID;
    }

    public void setUDID(String UDID) {
        this.UDID = UDID;
    }

    public String getCID() {
        return CID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public String getHuaweiId() {
        return huaweiId;
    }

    public void setHuaweiId(String huaweiId) {
        this.huaweiId = huaweiId;
    }

    public String getMiId() {
        return miId;
    }

    public void setMiId(String miId) {
        this.miId = miId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field. A field added in one
        // place only shifts every later read.
        dest.writeString(this.os);
        dest.writeString(this.platform);
        dest.writeString(this.name);
        dest.writeString(this.series);
        dest.writeString(this.UDID);
        dest.writeString(this.CID);
        dest.writeString(this.huaweiId);
        dest.writeString(this.miId);
    }

    public DeviceData() {
    }

    /**
     * The initializer sets platform first, and then the parcel's value overwrites it.
     */
    protected DeviceData(Parcel in) {
        // readString gives back null where null was written, so unset fields stay null after the
        // trip.
        this.os = in.readString();
        this.platform = in.readString();
        this.name = in.readString();
        this.series = in.readString();
        this.UDID = in.readString();
        this.CID = in.readString();
        this.huaweiId = in.readString();
        this.miId = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild objects from a parcel.
     */
    public static final Creator<DeviceData> CREATOR = new Creator<DeviceData>() {
        @Override
        public DeviceData createFromParcel(Parcel source) {
            return new DeviceData(source);
        }

        @Override
        public DeviceData[] newArray(int size) {
            // The array's slots start as null.
            return new DeviceData[size];
        }
    };
}
