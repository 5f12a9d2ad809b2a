/*
 * Gathers what a user's personal timeline shows: moment and album lists, user details, a list of
 * achievements, gifts and one summary achievement object. Gson fills it from JSON, and it travels
 * through a Parcel with six entries whose write and read order must match. Lists are written and
 * rebuilt through each element type's CREATOR, while the two single objects are written with their
 * class so they can be looked up again on read.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 个人时间轴model
 */

public class TimeLineModel implements Parcelable {


    @Expose
    private List<MomentInfo> moments;
    @Expose
    private List<AlbumModel> albums;
    /**
     * Filled from the JSON key "user" instead of the field name.
     */
    @SerializedName("user")
    @Expose
    private MomentUserInfo userInfo;
    @Expose
    private List<AchievementInfo> achievements;
    @Expose
    private List<UserGift> gifts;
    /**
     * A single object, separate from the achievements list above.
     */
    @Expose
    private UserAchievementInfo achievement;

    public List<MomentInfo> getMoments() {
        return moments;
    }

    public void setMoments(List<MomentInfo> moments) {
        this.moments = moments;
    }

    public List<AlbumModel> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumModel> albums) {
        this.albums = albums;
    }

    public MomentUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MomentUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<AchievementInfo> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<AchievementInfo> achievements) {
        this.achievements = achievements;
    }

    public List<UserGift> getGifts() {
        return gifts;
    }

    public void setGifts(List<UserGift> gifts) {
        this.gifts = gifts;
    }

    public UserAchievementInfo getAchievement() {
        return achievement;
    }

    public void setAchievement(UserAchievementInfo achievement) {
        this.achievement = achievement;
    }

    @Override
    public String toString() {
        return "TimeLineModel{" +
                "moments=" + moments +
                ", albums=" + albums +
                ", userInfo=" + userInfo +
                ", achievements=" + achievements +
                ", gifts=" + gifts +
                ", achievement=" + achievement +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six entries in the order the Parcel constructor reads them: moments, albums,
     * userInfo, achievements, gifts, achievement.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a null marker for a null list, and createTypedArrayList later
        // turns that marker back into null.
        dest.writeTypedList(this.moments);
        dest.writeTypedList(this.albums);
        // writeParcelable stores the object's class name ahead of its content, and readParcelable
        // needs that name to find the class again.
        dest.writeParcelable(this.userInfo, flags);
        dest.writeTypedList(this.achievements);
        dest.writeTypedList(this.gifts);
        dest.writeParcelable(this.achievement, flags);
    }

    public TimeLineModel() {
    }

    /**
     * Rebuilds the lists with each element type's CREATOR and the single objects with their class
     * loaders, reading in the same order as writeToParcel.
     */
    protected TimeLineModel(Parcel in) {
        this.moments = in.createTypedArrayList(MomentInfo.CREATOR);
        this.albums = in.createTypedArrayList(AlbumModel.CREATOR);
        this.userInfo = in.readParcelable(MomentUserInfo.class.getClassLoader());
        this.achievements = in.createTypedArrayList(AchievementInfo.CREATOR);
        this.gifts = in.createTypedArrayList(UserGift.CREATOR);
        this.achievement = in.readParcelable(UserAchievementInfo.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to unparcel a TimeLineModel.
     */
    public static final Creator<TimeLineModel> CREATOR = new Creator<TimeLineModel>() {
        @Override
        public TimeLineModel createFromParcel(Parcel source) {
            return new TimeLineModel(source);
        }

        @Override
        public TimeLineModel[] newArray(int size) {
            return new TimeLineModel[size];
        }
    };
}
