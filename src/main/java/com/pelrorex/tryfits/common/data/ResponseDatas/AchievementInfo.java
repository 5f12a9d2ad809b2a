/*
 * Holds one achievement as Gson parses it, and lets it move between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the four fields in the same
 * order: id, name, description, gained.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * An achievement of the user: its badge, what earns it, and whether the user has it.
 */
public class AchievementInfo implements Parcelable {
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private boolean gained;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isGained() {
        return gained;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        // gained is written as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.gained ? (byte) 1 : (byte) 0);
    }

    public AchievementInfo() {
    }

    protected AchievementInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        // Any nonzero byte reads back as true, so the 1 written for true restores gained.
        this.gained = in.readByte() != 0;
    }

    /**
     * Android calls CREATOR to rebuild an AchievementInfo, or an array of them, from a Parcel.
     */
    public static final Creator<AchievementInfo> CREATOR = new Creator<AchievementInfo>() {
        @Override
        public AchievementInfo createFromParcel(Parcel source) {
            return new AchievementInfo(source);
        }

        @Override
        public AchievementInfo[] newArray(int size) {
            return new AchievementInfo[size];
        }
    };
}
