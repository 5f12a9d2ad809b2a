/*
 * A shown flag and a day count, filled by Gson and passed between components as a Parcelable in a
 * fixed field order.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The keep-training badge: whether it is earned, and for how many days training was kept up.
 */
public class keepTrainBadge implements Parcelable {
    @Expose
    private boolean isShow;
    @Expose
    private int days;

    public boolean isShow() {
        return isShow;
    }

    public int getDays() {
        return days;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as a single byte, 1 or 0; reading it back, any byte other than 0 becomes true.
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.days);
    }

    public keepTrainBadge() {
    }

    /**
     * Reads in the order written, byte first and int second; swapping them would misread both.
     */
    protected keepTrainBadge(Parcel in) {
        this.isShow = in.readByte() != 0;
        this.days = in.readInt();
    }

    public static final Creator<keepTrainBadge> CREATOR = new Creator<keepTrainBadge>() {
        @Override
        public keepTrainBadge createFromParcel(Parcel source) {
            return new keepTrainBadge(source);
        }

        @Override
        public keepTrainBadge[] newArray(int size) {
            return new keepTrainBadge[size];
        }
    };
}
