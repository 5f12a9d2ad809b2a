/*
 * Holds a timeline owner's profile, counters and badges as read from JSON, and flattens them into
 * an Android Parcel in one fixed field order. writeToParcel and the Parcel constructor must list
 * the fields in the same sequence with the same types. The two badge objects go last and are
 * written as nested Parcelables. Only followStatus and fan have setters, so those two fields can
 * be changed after loading.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user a timeline belongs to. followStatus holds FollowType bits as seen from the signed-in user.
 */
public class MomentUserInfo implements Parcelable {
    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private String avatarUrl;
    @Expose
    private String coverUrl;
    @Expose
    private Integer gender;
    @Expose
    private String sign;
    @Expose
    private String province;
    @Expose
    private String city;
    @Expose
    private boolean isSelf;
    @Expose
    private int followStatus;
    @Expose
    private int fan;
    @Expose
    private int follow;
    @Expose
    private int likedCount;
    @Expose
    private int count;
    @Expose
    private int trainDaysCount;
    @Expose
    private int favoritesCount;
    @Expose
    private int articleCount;
    @Expose
    private int momentCount;
    @Expose
    private boolean enableTeam;
    @Expose
    private String teamId;
    /**
     * SerializedName maps the JSON key keepTrainBadge onto this m-prefixed field; without it,
     * Gson's default naming would look for a key named mkeepTrainBadge.
     */
    @SerializedName("keepTrainBadge")
    @Expose
    private keepTrainBadge mkeepTrainBadge;
    /**
     * Same mapping, for the JSON key keepRunBadge.
     */
    @SerializedName("keepRunBadge")
    @Expose
    private keepRunBadge mkeepRunBadge;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public Integer getGender() {
        return gender;
    }

    public String getSign() {
        return sign;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public int getFan() {
        return fan;
    }

    public void setFan(int fan) {
        this.fan = fan;
    }

    public int getFollow() {
        return follow;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public int getCount() {
        return count;
    }

    public int getTrainDaysCount() {
        return trainDaysCount;
    }

    public int getFavoritesCount() {
        return favoritesCount;
    }

    public int getArticleCount() {
        return articleCount;
    }

    public int getMomentCount() {
        return momentCount;
    }

    public boolean isEnableTeam() {
        return enableTeam;
    }

    public String getTeamId() {
        return teamId;
    }

    public keepTrainBadge getMkeepTrainBadge() {
        return mkeepTrainBadge;
    }

    public keepRunBadge getMkeepRunBadge() {
        return mkeepRunBadge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in declaration order, and the constructor below reads them in exactly
        // this order, so any change must be made on both sides at the same position.
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.coverUrl);
        // gender is a nullable Integer, so writeValue and readValue carry a type tag that lets
        // null come back as null instead of 0.
        dest.writeValue(this.gender);
        dest.writeString(this.sign);
        dest.writeString(this.province);
        dest.writeString(this.city);
        // Each boolean takes one byte, 1 or 0, and readByte() != 0 turns it back.
        dest.writeByte(this.isSelf ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followStatus);
        dest.writeInt(this.fan);
        dest.writeInt(this.follow);
        dest.writeInt(this.likedCount);
        dest.writeInt(this.count);
        dest.writeInt(this.trainDaysCount);
        dest.writeInt(this.favoritesCount);
        dest.writeInt(this.articleCount);
        dest.writeInt(this.momentCount);
        dest.writeByte(this.enableTeam ? (byte) 1 : (byte) 0);
        dest.writeString(this.teamId);
        // writeParcelable stores the class name before the badge's own data, and a null badge is
        // written as a null marker, so an absent badge reads back as null.
        dest.writeParcelable(this.mkeepTrainBadge, flags);
        dest.writeParcelable(this.mkeepRunBadge, flags);
    }

    public MomentUserInfo() {
    }

    /**
     * Reads back what writeToParcel wrote; a Parcel with any other layout shifts every later
     * field.
     */
    protected MomentUserInfo(Parcel in) {
        this.userId = in.readString();
        this.name = in.readString();
        this.avatarUrl = in.readString();
        this.coverUrl = in.readString();
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sign = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.isSelf = in.readByte() != 0;
        this.followStatus = in.readInt();
        this.fan = in.readInt();
        this.follow = in.readInt();
        this.likedCount = in.readInt();
        this.count = in.readInt();
        this.trainDaysCount = in.readInt();
        this.favoritesCount = in.readInt();
        this.articleCount = in.readInt();
        this.momentCount = in.readInt();
        this.enableTeam = in.readByte() != 0;
        this.teamId = in.readString();
        // The class loader passed here is used to resolve the stored class name and find the
        // badge's CREATOR.
        this.mkeepTrainBadge = in.readParcelable(keepTrainBadge.class.getClassLoader());
        this.mkeepRunBadge = in.readParcelable(keepRunBadge.class.getClassLoader());
    }

    public static final Creator<MomentUserInfo> CREATOR = new Creator<MomentUserInfo>() {
        @Override
        public MomentUserInfo createFromParcel(Parcel source) {
            return new MomentUserInfo(source);
        }

        @Override
        public MomentUserInfo[] newArray(int size) {
            return new MomentUserInfo[size];
        }
    };
}
