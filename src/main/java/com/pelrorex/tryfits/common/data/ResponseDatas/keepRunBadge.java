/*
 * A shown flag and a day count, filled by Gson and carried through a Parcel in a fixed order.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * The keep-running badge: whether it is earned, and for how many days running was kept up.
 */
public class keepRunBadge implements Parcelable {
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
        // The flag goes out as one byte, 1 for true and 0 for false, and the constructor turns any
        // non-zero byte back into true.
        dest.writeByte(this.isShow ? (byte) 1 : (byte) 0);
        dest.writeInt(this.days);
    }

    public keepRunBadge() {
    }

    /**
     * Must read the byte and then the int, the order writeToParcel wrote them.
     */
    protected keepRunBadge(Parcel in) {
        this.isShow = in.readByte() != 0;
        this.days = in.readInt();
    }

    public static final Creator<keepRunBadge> CREATOR = new Creator<keepRunBadge>() {
        @Override
        public keepRunBadge createFromParcel(Parcel source) {
            return new keepRunBadge(source);
        }

        @Override
        public keepRunBadge[] newArray(int size) {
            return new keepRunBadge[size];
        }
    };
}
