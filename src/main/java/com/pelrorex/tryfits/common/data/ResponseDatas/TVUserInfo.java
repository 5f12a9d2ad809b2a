/*
 * Holds a television user record with an id, a device id, a VIP end time kept as a string and a
 * VIP flag. Gson fills it by the field names as written, and it moves through a Parcel with four
 * fields in a fixed order shared by writeToParcel and the Parcel constructor.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class TVUserInfo implements Parcelable {

    @Expose
    private String _id;
    @Expose
    private String UDID;
    @Expose
    private String tvVipEndTime;

    /**
     * Starts as false and stays false when the JSON has no key for it, since Gson builds the
     * object with the no-arg constructor.
     */
    @Expose
    private boolean isTvVip = false;

    public TVUserInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them: _id, UDID, tvVipEndTime, then
     * the flag byte.
     */
    protected TVUserInfo(Parcel in) {
        _id = in.readString();
        UDID = in.readString();
        tvVipEndTime = in.readString();
        isTvVip = in.readByte() != 0;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUDID() {
        return UDID;
    }

    public void setUDID(String UDID) {
        this.UDID = UDID;
    }

    public String getTvVipEndTime() {
        return tvVipEndTime;
    }

    public void setTvVipEndTime(String tvVipEndTime) {
        this.tvVipEndTime = tvVipEndTime;
    }

    public boolean isTvVip() {
        return isTvVip;
    }

    public void setTvVip(boolean tvVip) {
        isTvVip = tvVip;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(_id);
        dest.writeString(UDID);
        dest.writeString(tvVipEndTime);
        // The flag becomes one byte, 1 or 0, which the constructor turns back into a boolean by
        // testing for non-zero.
        dest.writeByte((byte) (isTvVip ? 1 : 0));
    }

    public static final Creator<TVUserInfo> CREATOR = new Creator<TVUserInfo>() {
        @Override
        public TVUserInfo createFromParcel(Parcel in) {
            return new TVUserInfo(in);
        }

        @Override
        public TVUserInfo[] newArray(int size) {
            return new TVUserInfo[size];
        }
    };

    @Override
    public String toString() {
        return "TVUserInfo{" +
                "_id='" + _id + '\'' +
                ", UDID='" + UDID + '\'' +
                ", tvVipEndTime='" + tvVipEndTime + '\'' +
                ", isTvVip=" + isTvVip +
                '}';
    }
}
