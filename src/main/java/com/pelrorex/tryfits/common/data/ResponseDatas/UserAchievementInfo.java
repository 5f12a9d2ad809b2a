/*
 * Declares no fields, so writeToParcel writes nothing and the Parcel constructor reads nothing; an
 * instance passed through a Parcel comes back as a new empty object.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The summary of a user's achievements shown on the timeline.
 */
public class UserAchievementInfo implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public UserAchievementInfo() {
    }

    protected UserAchievementInfo(Parcel in) {
    }

    /**
     * The static field Android looks up to rebuild the object from a Parcel.
     */
    public static final Creator<UserAchievementInfo> CREATOR = new Creator<UserAchievementInfo>() {
        @Override
        public UserAchievementInfo createFromParcel(Parcel source) {
            return new UserAchievementInfo(source);
        }

        @Override
        public UserAchievementInfo[] newArray(int size) {
            return new UserAchievementInfo[size];
        }
    };
}
