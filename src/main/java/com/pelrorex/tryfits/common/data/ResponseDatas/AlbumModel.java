/*
 * Carries one album photo's id and image URL between Android components as a Parcelable, writing
 * and reading the two strings in the same order: id, then img.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a user's album: the moment it was posted with, and its URL.
 */
public class AlbumModel implements Parcelable {
    private String id;
    private String img;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.img);
    }

    public AlbumModel() {
    }

    /**
     * The reads must follow the order used in writeToParcel, because Parcel stores no field names;
     * swapping the two lines would put the URL in id.
     */
    protected AlbumModel(Parcel in) {
        this.id = in.readString();
        this.img = in.readString();
    }

    public static final Creator<AlbumModel> CREATOR = new Creator<AlbumModel>() {
        @Override
        public AlbumModel createFromParcel(Parcel source) {
            return new AlbumModel(source);
        }

        @Override
        public AlbumModel[] newArray(int size) {
            return new AlbumModel[size];
        }
    };
}
