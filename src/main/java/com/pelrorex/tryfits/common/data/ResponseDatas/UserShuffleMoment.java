/*
 * Holds one moment entry: its id, author name, province, city, text, like count and liked flag,
 * all marked @Expose for Gson. It also has a local index that callers set and that never comes
 * from JSON. The object is Parcelable so it can travel inside UserRunModel, with writeToParcel and
 * the Parcel constructor keeping the same field order.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class UserShuffleMoment implements Parcelable {
    @Expose
    private String _id;

    @Expose
    private String userName;
    @Expose
    private String province;
    @Expose
    private String city;
    @Expose
    private String content;
    @Expose
    private Integer likeCount;
    @Expose
    private boolean liked;

    /**
     * Not exposed, so JSON parsing leaves it at 0 until setIndex is called; it is still parceled.
     */
    private int index;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getLikeCount() {
        // A missing count is reported as 0, but the field itself stays null, so toString and
        // writeToParcel still see null.
        return likeCount == null ? 0 : likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public UserShuffleMoment() {
    }

    @Override
    public String toString() {
        return "UserShuffleMoment{" +
                "_id='" + _id + '\'' +
                ", userName='" + userName + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", content='" + content + '\'' +
                ", likeCount=" + likeCount +
                ", liked=" + liked +
                ", index=" + index +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeString(this.userName);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.content);
        // writeValue keeps the null and non-null cases apart, so a missing likeCount is still null
        // after readValue.
        dest.writeValue(this.likeCount);
        // liked is written as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (this.liked ? 1 : 0));
        dest.writeInt(this.index);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; adding a field means changing
     * both methods the same way.
     */
    protected UserShuffleMoment(Parcel in) {
        this._id = in.readString();
        this.userName = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.content = in.readString();
        this.likeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.liked = in.readByte() != 0;
        this.index = in.readInt();
    }

    /**
     * Android needs this static CREATOR to rebuild the object, for example when UserRunModel calls
     * readParcelable.
     */
    public static final Parcelable.Creator<UserShuffleMoment> CREATOR = new Parcelable.Creator<UserShuffleMoment>() {
        @Override
        public UserShuffleMoment createFromParcel(Parcel source) {
            return new UserShuffleMoment(source);
        }

        @Override
        public UserShuffleMoment[] newArray(int size) {
            return new UserShuffleMoment[size];
        }
    };
}
