/*
 * Holds one team member's identity and training figures, filled by Gson from the exposed fields or
 * by the setters, and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle all eight fields in one fixed order: the three strings, the isSelf
 * byte, the two ints, the float calorie, and latestTrainTime last.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A team member and what the member trained.
 */
public class MemberInfo implements Parcelable {
    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private String avatarUrl;
    @Expose
    private boolean isSelf;
    @Expose
    private int trainDays;
    @Expose
    private int time;
    /**
     * Unlike the int figures above it, calorie is a float, so the Parcel code writes it with
     * writeFloat and reads it with readFloat.
     */
    @Expose
    private float calorie;
    @Expose
    private String latestTrainTime;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean isSelf) {
        this.isSelf = isSelf;
    }

    public int getTrainDays() {
        return trainDays;
    }

    public void setTrainDays(int trainDays) {
        this.trainDays = trainDays;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public String getLatestTrainTime() {
        return latestTrainTime;
    }

    public void setLatestTrainTime(String latestTrainTime) {
        this.latestTrainTime = latestTrainTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.avatarUrl);
        // isSelf is written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.isSelf ? (byte) 1 : (byte) 0);
        dest.writeInt(this.trainDays);
        dest.writeInt(this.time);
        dest.writeFloat(this.calorie);
        dest.writeString(this.latestTrainTime);
    }

    public MemberInfo() {
    }

    protected MemberInfo(Parcel in) {
        this.userId = in.readString();
        this.name = in.readString();
        this.avatarUrl = in.readString();
        // Any nonzero byte reads back as true. The reads must keep the write order, or the ints
        // and the float that follow would shift.
        this.isSelf = in.readByte() != 0;
        this.trainDays = in.readInt();
        this.time = in.readInt();
        this.calorie = in.readFloat();
        this.latestTrainTime = in.readString();
    }

    /**
     * Android calls CREATOR to rebuild a MemberInfo, or an array of them, from a Parcel, for
     * example when one is passed inside an Intent.
     */
    public static final Creator<MemberInfo> CREATOR = new Creator<MemberInfo>() {
        @Override
        public MemberInfo createFromParcel(Parcel source) {
            return new MemberInfo(source);
        }

        @Override
        public MemberInfo[] newArray(int size) {
            return new MemberInfo[size];
        }
    };
}
