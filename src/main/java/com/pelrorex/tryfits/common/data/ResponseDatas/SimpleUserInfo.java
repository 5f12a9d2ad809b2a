/*
 * Holds a short user profile that Gson fills from JSON and that Android can pass between
 * components through a Parcel. Gson maps the fields by name unless @SerializedName gives another
 * key, and @Expose only matters when the Gson instance is built to skip fields without it.
 * writeToParcel and the protected Parcel constructor must handle the twelve fields in the same
 * order, and CREATOR calls that constructor to rebuild an instance.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SimpleUserInfo implements Parcelable {


    /**
     * Filled from the JSON key "_id" and kept apart from userId, which is a field of its own.
     */
    @Expose
    @SerializedName("_id")
    private String id;
    @Expose
    private String userId;
    @Expose
    private String avatar;
    @Expose
    private String province;
    @Expose
    private String city;
    @Expose
    private String userName;
    /**
     * Boxed Integer, so it stays null when the JSON has no such key and a null is kept through
     * parcelling.
     */
    @Expose
    private Integer followStatus;
    @Expose
    private String sign;
    /**
     * A primitive boolean, so it stays false when the key is missing; Gson matches it to the JSON
     * key "isSelf".
     */
    @Expose
    private boolean isSelf;
    @Expose
    private boolean enableTeam;
    @Expose
    private String teamId;
    /**
     * Filled from the JSON key "topTeamAchievementName", not from a key named after the field.
     */
    @SerializedName("topTeamAchievementName")
    @Expose
    private String teamAchievement;

    public SimpleUserInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(Integer followStatus) {
        this.followStatus = followStatus;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public boolean isEnableTeam() {
        return enableTeam;
    }

    public void setEnableTeam(boolean enableTeam) {
        this.enableTeam = enableTeam;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getTeamAchievement() {
        return teamAchievement;
    }

    public void setTeamAchievement(String teamAchievement) {
        this.teamAchievement = teamAchievement;
    }

    @Override
    public String toString() {
        return "SimpleUserInfo{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", userName='" + userName + '\'' +
                ", followStatus=" + followStatus +
                ", sign='" + sign + '\'' +
                ", isSelf=" + isSelf +
                ", enableTeam=" + enableTeam +
                ", teamId='" + teamId + '\'' +
                ", teamAchievement='" + teamAchievement + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the read order in the Parcel constructor below; moving, adding or
     * removing a line in one without the other shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.avatar);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.userName);
        // writeValue writes a type tag before the value, so a null followStatus can be told apart
        // from a number when read back.
        dest.writeValue(this.followStatus);
        dest.writeString(this.sign);
        // A boolean is written as one byte, 1 or 0, and the constructor reads any non-zero byte as
        // true.
        dest.writeByte(this.isSelf ? (byte) 1 : (byte) 0);
        dest.writeByte(this.enableTeam ? (byte) 1 : (byte) 0);
        dest.writeString(this.teamId);
        dest.writeString(this.teamAchievement);
    }

    /**
     * Rebuilds an instance by reading the fields back in exactly the order writeToParcel wrote
     * them; CREATOR calls it.
     */
    protected SimpleUserInfo(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.avatar = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.userName = in.readString();
        // readValue returns null or an Integer, matching the tagged writeValue call above; the
        // class loader lets it resolve the stored type.
        this.followStatus = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sign = in.readString();
        this.isSelf = in.readByte() != 0;
        this.enableTeam = in.readByte() != 0;
        this.teamId = in.readString();
        this.teamAchievement = in.readString();
    }

    /**
     * Android looks up this static field by name to unparcel the class; newArray gives typed
     * arrays of the requested size.
     */
    public static final Creator<SimpleUserInfo> CREATOR = new Creator<SimpleUserInfo>() {
        @Override
        public SimpleUserInfo createFromParcel(Parcel source) {
            return new SimpleUserInfo(source);
        }

        @Override
        public SimpleUserInfo[] newArray(int size) {
            return new SimpleUserInfo[size];
        }
    };
}
