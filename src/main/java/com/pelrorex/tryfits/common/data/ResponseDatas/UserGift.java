/*
 * A Parcelable with no fields: nothing is written to or read from the Parcel, so each copy passed
 * between components is a fresh empty instance made by CREATOR.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift a user received.
 */
public class UserGift implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public UserGift() {
    }

    protected UserGift(Parcel in) {
    }

    public static final Creator<UserGift> CREATOR = new Creator<UserGift>() {
        @Override
        public UserGift createFromParcel(Parcel source) {
            return new UserGift(source);
        }

        @Override
        public UserGift[] newArray(int size) {
            return new UserGift[size];
        }
    };
}
