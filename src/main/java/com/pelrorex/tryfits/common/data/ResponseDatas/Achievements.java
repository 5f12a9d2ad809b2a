package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Represents a named group of AchievementInfo entries, read from JSON where the entries sit under
 * the key "items". It is Parcelable so a group can be passed between Android components. The name
 * is written before the typed list, and the Parcel constructor reads them back in that same order.
 */
public class Achievements implements Parcelable {

    @Expose
    private String name;
    @Expose
    @SerializedName("items")
    private List<AchievementInfo> achievementInfos;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<AchievementInfo> getAchievementInfos() {
        return achievementInfos;
    }

    public void setAchievementInfos(List<AchievementInfo> achievementInfos) {
        this.achievementInfos = achievementInfos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // writeTypedList requires AchievementInfo to be Parcelable, and it writes each element
        // without a class name.
        dest.writeTypedList(this.achievementInfos);
    }

    public Achievements() {
    }

    protected Achievements(Parcel in) {
        this.name = in.readString();
        // The entries were written without class names, so AchievementInfo.CREATOR must be
        // supplied to rebuild each one into a new ArrayList.
        this.achievementInfos = in.createTypedArrayList(AchievementInfo.CREATOR);
    }

    /**
     * Android finds this field by reflection under the name CREATOR; createFromParcel hands the
     * parcel to the protected constructor.
     */
    public static final Parcelable.Creator<Achievements> CREATOR = new Parcelable.Creator<Achievements>() {
        @Override
        public Achievements createFromParcel(Parcel source) {
            return new Achievements(source);
        }

        @Override
        public Achievements[] newArray(int size) {
            return new Achievements[size];
        }
    };
}
