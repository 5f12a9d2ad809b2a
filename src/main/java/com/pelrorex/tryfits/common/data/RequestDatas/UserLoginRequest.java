/*
 * Posts a phone number, password and DeviceData to /tokens and types the reply as
 * AccessTokenResponse. The three fields are public and also have getters and setters, so they can
 * be set either way before the request is sent. The object is Parcelable, so it can be passed
 * between Android components before it is used. The Parcel constructor reads phone, pwd and device
 * in the same order writeToParcel writes them.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.AccessTokenResponse;
import com.pelrorex.tryfits.common.net.request.BaseRequest;
import com.pelrorex.tryfits.common.net.HttpClient;

public class UserLoginRequest extends BaseRequest<AccessTokenResponse> implements Parcelable {

    @Expose
    public String phone;
    @Expose
    public String pwd;
    /**
     * DeviceData must be Parcelable because it is written with writeParcelable and read back with
     * its own class loader.
     */
    @Expose
    public DeviceData device;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public DeviceData getDevice() {
        return device;
    }

    public void setDevice(DeviceData device) {
        this.device = device;
    }

    @Override
    public String getUrl() {
        return "/tokens";
    }

    @Override
    protected Class<AccessTokenResponse> getResultClass() {
        return AccessTokenResponse.class;
    }

    @Override
    public HttpClient.HttpMethod getMethod() {
        return HttpClient.HttpMethod.POST;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings first, then the nested Parcelable; the Parcel constructor reads in exactly this
        // order, and reordering either side would swap phone and pwd.
        dest.writeString(this.phone);
        dest.writeString(this.pwd);
        dest.writeParcelable(this.device, flags);
    }

    public UserLoginRequest() {
    }

    protected UserLoginRequest(Parcel in) {
        this.phone = in.readString();
        this.pwd = in.readString();
        // A device that was null when written comes back as null here.
        this.device = in.readParcelable(DeviceData.class.getClassLoader());
    }

    public static final Parcelable.Creator<UserLoginRequest> CREATOR = new Parcelable.Creator<UserLoginRequest>() {
        @Override
        public UserLoginRequest createFromParcel(Parcel source) {
            return new UserLoginRequest(source);
        }

        @Override
        public UserLoginRequest[] newArray(int size) {
            return new UserLoginRequest[size];
        }
    };

    @Override
    public String toString() {
        return "UserLoginRequest{" +
                "phone='" + phone + '\'' +
                ", pwd='" + pwd + '\'' +
                ", device=" + device +
                '}';
    }
}
