/*
 * Holds one user entry with a distance, an avatar and an optional moment, plus layout values such
 * as margins, view size, track and moment-point placement that callers set through the setters.
 * The fields marked @Expose are the ones Gson maps when it is set to honor that annotation; the
 * rest are never read from JSON. compareTo sorts entries by distance. writeToParcel and the Parcel
 * constructor move every field in one fixed order, and CREATOR lets Android rebuild an instance
 * from a Parcel.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.gson.annotations.Expose;

public class UserRunModel implements Parcelable ,Comparable<UserRunModel>{
    @Expose
    private String userId;
    @Expose
    private String avatar;
    @Expose
    private Integer distance;
    @Expose
    private UserShuffleMoment moment;

    /**
     * Not exposed, so it stays false after JSON parsing unless a caller calls setSelf; it still
     * travels through the Parcel.
     */
    private boolean isSelf;
    /**
     * These layout fields start at 0 and get values only from the setters, but all of them are
     * written to and read from the Parcel.
     */
    private int marginBottom;
    private int marginLeft;
    private int userViewWidth;
    private int userViewHeight;
    private int runTrack;
    private int momentPointMargin;
    private boolean momentPointLeft;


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

    public Integer getDistance() {
        return distance;
    }

    public void setDistance(Integer distance) {
        this.distance = distance;
    }

    public UserShuffleMoment getMoment() {
        return moment;
    }

    public void setMoment(UserShuffleMoment moment) {
        this.moment = moment;
    }
    public boolean isSelf() {
        return isSelf;
    }

    public void setSelf(boolean self) {
        isSelf = self;
    }

    public UserRunModel() {
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getRunTrack() {
        return runTrack;
    }

    /**
     * The argument is named position but is stored as runTrack, which getRunTrack returns.
     */
    public void setRunTrack(int position) {
        this.runTrack = position;
    }

    public int getMomentPointMargin() {
        return momentPointMargin;
    }

    public void setMomentPointMargin(int momentPointMargin) {
        this.momentPointMargin = momentPointMargin;
    }

    public boolean isMomentPointLeft() {
        return momentPointLeft;
    }

    public void setMomentPointLeft(boolean momentPointLeft) {
        this.momentPointLeft = momentPointLeft;
    }

    public int getUserViewWidth() {
        return userViewWidth;
    }

    public void setUserViewWidth(int userViewWidth) {
        this.userViewWidth = userViewWidth;
    }

    public int getUserViewHeight() {
        return userViewHeight;
    }

    public void setUserViewHeight(int userViewHeight) {
        this.userViewHeight = userViewHeight;
    }

    /**
     * Orders by distance, smallest first: 300 against 500 gives a negative result. A null
     * distance sorts after every non-null one; two nulls give 0, so under a stable sort such as
     * Collections.sort those entries keep their input order.
     */
    @Override
    public int compareTo(@NonNull UserRunModel o) {
        Integer right= o.getDistance();
        Integer self=getDistance();
        if(self==null){
            return right==null?0:1;
        }
        if(right==null){
            return -1;
        }
        // Integer.compareTo compares the two values directly, so very large or negative distances
        // cannot overflow the way subtracting them could.
        return self.compareTo(right);
    }
    @Override
    public String toString() {
        // Prints only the exposed fields plus marginBottom, marginLeft and runTrack; isSelf, the
        // view size and the moment-point fields are left out.
        return "UserRunModel{" +
                "userId='" + userId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", distance=" + distance +
                ", moment=" + moment +
                ", marginBottom=" + marginBottom +
                ", marginLeft=" + marginLeft +
                ", runTrack=" + runTrack +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 tells Android the flattened data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor one for one, or
        // every later field is read from the wrong slot.
        dest.writeString(this.userId);
        dest.writeString(this.avatar);
        // writeValue stores a type tag before the number, so a null distance survives the round
        // trip and readValue gives back null.
        dest.writeValue(this.distance);
        // writeParcelable records the class name and then the object, and it accepts a null
        // moment.
        dest.writeParcelable(this.moment, flags);
        // Booleans go out as a single byte, 1 or 0, and come back true for any nonzero byte.
        dest.writeByte((byte) (this.isSelf ? 1 : 0));
        dest.writeInt(this.marginBottom);
        dest.writeInt(this.marginLeft);
        dest.writeInt(this.userViewWidth);
        dest.writeInt(this.userViewHeight);
        dest.writeInt(this.runTrack);
        dest.writeInt(this.momentPointMargin);
        dest.writeByte((byte) (this.momentPointLeft ? 1 : 0));
    }

    /**
     * Protected, so outside code builds instances from a Parcel only through CREATOR.
     */
    protected UserRunModel(Parcel in) {
        this.userId = in.readString();
        this.avatar = in.readString();
        this.distance = (Integer) in.readValue(Integer.class.getClassLoader());
        // The UserShuffleMoment class loader is passed so readParcelable can find that class and
        // its CREATOR.
        this.moment = in.readParcelable(UserShuffleMoment.class.getClassLoader());
        this.isSelf = in.readByte() != 0;
        this.marginBottom = in.readInt();
        this.marginLeft = in.readInt();
        this.userViewWidth = in.readInt();
        this.userViewHeight = in.readInt();
        this.runTrack = in.readInt();
        this.momentPointMargin = in.readInt();
        this.momentPointLeft = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to recreate UserRunModel objects and arrays when
     * unparceling.
     */
    public static final Creator<UserRunModel> CREATOR = new Creator<UserRunModel>() {
        @Override
        public UserRunModel createFromParcel(Parcel source) {
            return new UserRunModel(source);
        }

        @Override
        public UserRunModel[] newArray(int size) {
            // The new array holds only nulls, and the framework fills the slots.
            return new UserRunModel[size];
        }
    };
}
