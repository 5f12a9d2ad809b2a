/*
 * Implements Parcelable with no fields, so its Parcel form is empty.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A body part chosen in the v2 questionnaire.
 */
public class PositionV2 implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, and the Parcel constructor reads nothing. Any field that is added must be
     * written here and read there, in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public PositionV2() {
    }

    protected PositionV2(Parcel in) {
    }

    public static final Creator<PositionV2> CREATOR = new Creator<PositionV2>() {
        @Override
        public PositionV2 createFromParcel(Parcel source) {
            return new PositionV2(source);
        }

        @Override
        public PositionV2[] newArray(int size) {
            return new PositionV2[size];
        }
    };
}
