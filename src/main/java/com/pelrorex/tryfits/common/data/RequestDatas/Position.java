/*
 * Holds a picked flag and a list of integer answers and moves them through a Parcel. detail has a
 * setter but no getter here.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * One body part of the questionnaire: whether it was picked, and the detail answers for it.
 */
public class Position implements Parcelable {
    @Expose
    private boolean selected;
    @Expose
    private List<Integer> detail;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDetail(List<Integer> detail) {
        this.detail = detail;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeList(this.detail);
    }

    public Position() {
    }

    /**
     * Reads must follow the write order: the flag byte first, then the list.
     */
    protected Position(Parcel in) {
        this.selected = in.readByte() != 0;
        // Integer's class loader is used to rebuild the list's boxed values.
        this.detail = in.readArrayList(Integer.class.getClassLoader());
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel source) {
            return new Position(source);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
