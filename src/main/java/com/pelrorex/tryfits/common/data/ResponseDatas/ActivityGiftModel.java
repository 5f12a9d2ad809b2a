/*
 * Carries six display strings, an image, a title and a description for a pool and for a gift, read
 * from JSON through the @Expose fields. It is Parcelable so it can be passed between Android
 * components. writeToParcel writes the six strings in a fixed order, and the Parcel constructor
 * reads them back in that same order. toString lists every field for logging or debugging.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class ActivityGiftModel implements Parcelable {


    @Expose
    private String poolImg;
    @Expose
    private String poolTitle;
    @Expose
    private String poolDesc;
    @Expose
    private String giftImg;
    @Expose
    private String giftTitle;
    @Expose
    private String giftDesc;

    public String getPoolImg() {
        return poolImg;
    }

    public void setPoolImg(String poolImg) {
        this.poolImg = poolImg;
    }

    public String getPoolTitle() {
        return poolTitle;
    }

    public void setPoolTitle(String poolTitle) {
        this.poolTitle = poolTitle;
    }

    public String getPoolDesc() {
        return poolDesc;
    }

    public void setPoolDesc(String poolDesc) {
        this.poolDesc = poolDesc;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field shows as 'null'; for example, a
        // null poolImg prints poolImg='null'.
        return "ActivityGiftModel{" +
                "poolImg='" + poolImg + '\'' +
                ", poolTitle='" + poolTitle + '\'' +
                ", poolDesc='" + poolDesc + '\'' +
                ", giftImg='" + giftImg + '\'' +
                ", giftTitle='" + giftTitle + '\'' +
                ", giftDesc='" + giftDesc + '\'' +
                '}';
    }

    /**
     * A return of 0 declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format: pool fields first, then gift fields, each as image,
        // title and description. Swapping two writes would silently swap those texts on the
        // receiving side, because every value is a String.
        dest.writeString(this.poolImg);
        dest.writeString(this.poolTitle);
        dest.writeString(this.poolDesc);
        dest.writeString(this.giftImg);
        dest.writeString(this.giftTitle);
        dest.writeString(this.giftDesc);
    }

    public ActivityGiftModel() {
    }

    /**
     * The reads mirror writeToParcel one for one, and a null string written on the other side is
     * read back as null.
     */
    protected ActivityGiftModel(Parcel in) {
        this.poolImg = in.readString();
        this.poolTitle = in.readString();
        this.poolDesc = in.readString();
        this.giftImg = in.readString();
        this.giftTitle = in.readString();
        this.giftDesc = in.readString();
    }

    /**
     * Android needs this public static field named CREATOR to unparcel the model, and newArray
     * sizes typed arrays for it.
     */
    public static final Parcelable.Creator<ActivityGiftModel> CREATOR = new Parcelable.Creator<ActivityGiftModel>() {
        @Override
        public ActivityGiftModel createFromParcel(Parcel source) {
            return new ActivityGiftModel(source);
        }

        @Override
        public ActivityGiftModel[] newArray(int size) {
            return new ActivityGiftModel[size];
        }
    };
}
