/*
 * Posts a device description to /tv and parses the reply as DeviceBody. Five @Expose string fields
 * describe the device; they are filled through setters or restored from a Parcel. Implementing
 * Parcelable lets an instance pass between Android components, and writeToParcel and the Parcel
 * constructor share one fixed field order.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.DeviceBody;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient.HttpMethod;

public class DeviceRabbitMQRequest extends BaseRequest<DeviceBody> implements Parcelable {

    @Expose
    private String os;
    @Expose
    private String platform;
    @Expose
    private String name;
    @Expose
    private String series;
    @Expose
    private String UDID;

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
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

    @Override
    protected Class<DeviceBody> getResultClass() {
        return DeviceBody.class;
    }

    @Override
    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public String getUrl() {
        return "/tv";
    }

    @Override
    public int describeContents() {
        // Returns zero because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order os, platform, name, series, UDID. The Parcel constructor reads back
        // in this same order, so changing one without the other would put values into the wrong
        // fields.
        dest.writeString(this.os);
        dest.writeString(this.platform);
        dest.writeString(this.name);
        dest.writeString(this.series);
        dest.writeString(this.UDID);
    }

    /**
     * Leaves every field null until the setters run.
     */
    public DeviceRabbitMQRequest() {
    }

    /**
     * Reads back in the write order. Null strings written by writeString come back as null.
     */
    protected DeviceRabbitMQRequest(Parcel in) {
        this.os = in.readString();
        this.platform = in.readString();
        this.name = in.readString();
        this.series = in.readString();
        this.UDID = in.readString();
    }

    /**
     * Parcelable requires this public static field; Android looks it up by the name CREATOR to
     * rebuild instances.
     */
    public static final Parcelable.Creator<DeviceRabbitMQRequest> CREATOR = new Parcelable.Creator<DeviceRabbitMQRequest>() {
        @Override
        public DeviceRabbitMQRequest createFromParcel(Parcel source) {
            return new DeviceRabbitMQRequest(source);
        }

        @Override
        public DeviceRabbitMQRequest[] newArray(int size) {
            // Only allocates the array; every slot stays null.
            return new DeviceRabbitMQRequest[size];
        }
    };

    @Override
    public String toString() {
        // Lists all five fields in declaration order.
        return "DeviceRabbitMQRequest{" +
                "os='" + os + '\'' +
                ", platform='" + platform + '\'' +
                ", name='" + name + '\'' +
                ", series='" + series + '\'' +
                ", UDID='" + UDID + '\'' +
                '}';
    }
}
