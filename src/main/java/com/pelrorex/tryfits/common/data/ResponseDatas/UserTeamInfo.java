/*
 * Carries a team's state: its member list, start and end time strings, training days, status code,
 * friendliness, result messages and a new-messages flag. The fields marked @Expose map to JSON
 * through Gson, and the same fields are copied through a Parcel in one fixed order so the object
 * can be passed between Android components. The int constants name status values that can be
 * compared with getStatus.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

public class UserTeamInfo implements Parcelable {
    public static final int Friend_0=0;
    public static final int Friend_1=1;
    public static final int Friend_2=2;
    /**
     * Status value for a finished team training run.
     */
    public static final int successFinish=3;//完成组队训练跑
    /**
     * Status value for a team that failed.
     */
    public static final int teamFailed=4;//组队失败
    @Expose
    private List<MemberInfo> members;

    @Expose
    private String startTime;
    @Expose
    private String endTime;

    @Expose
    private int trainDays;
    /**
     * Compare this against successFinish (3) and teamFailed (4).
     */
    @Expose
    private int status;//3成功完成，4失败
    @Expose
    private int friendliness;
    @Expose
    private String successMsg;
    @Expose
    private String failedMsg;

    public List<MemberInfo> getMembers() {
        return members;
    }

    public void setMembers(List<MemberInfo> members) {
        this.members = members;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getTrainDays() {
        return trainDays;
    }

    public void setTrainDays(int trainDays) {
        this.trainDays = trainDays;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFriendliness() {
        return friendliness;
    }

    public void setFriendliness(int friendliness) {
        this.friendliness = friendliness;
    }

    public String getSuccessMsg() {
        return successMsg;
    }

    public void setSuccessMsg(String successMsg) {
        this.successMsg = successMsg;
    }

    public String getFailedMsg() {
        return failedMsg;
    }

    public void setFailedMsg(String failedMsg) {
        this.failedMsg = failedMsg;
    }

    public UserTeamInfo() {
    }
    /**
     * Declared after the constructor but handled like the other fields: exposed to Gson and
     * written as the last byte of the Parcel.
     */
    @Expose
    private boolean hasNewMessages;

    public boolean isHasNewMessages() {
        return hasNewMessages;
    }

    public void setHasNewMessages(boolean hasNewMessages) {
        this.hasNewMessages = hasNewMessages;
    }

    @Override
    public String toString() {
        // hasNewMessages does not appear in this string.
        return "UserTeamInfo{" +
                "members=" + members +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", trainDays=" + trainDays +
                ", status=" + status +
                ", friendliness=" + friendliness +
                ", successMsg='" + successMsg + '\'' +
                ", failedMsg='" + failedMsg + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the element count and then each member through its own
        // writeToParcel; a null list is written as the count -1.
        dest.writeTypedList(this.members);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.trainDays);
        dest.writeInt(this.status);
        dest.writeInt(this.friendliness);
        dest.writeString(this.successMsg);
        dest.writeString(this.failedMsg);
        // Last field written, so it must stay the last field read in the constructor.
        dest.writeByte(this.hasNewMessages ? (byte) 1 : (byte) 0);
    }

    protected UserTeamInfo(Parcel in) {
        // MemberInfo.CREATOR rebuilds each element, and a count of -1 gives back a null list
        // instead of an empty one.
        this.members = in.createTypedArrayList(MemberInfo.CREATOR);
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.trainDays = in.readInt();
        this.status = in.readInt();
        this.friendliness = in.readInt();
        this.successMsg = in.readString();
        this.failedMsg = in.readString();
        this.hasNewMessages = in.readByte() != 0;
    }

    /**
     * Static CREATOR that Android uses to recreate UserTeamInfo instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<UserTeamInfo> CREATOR = new Parcelable.Creator<UserTeamInfo>() {
        @Override
        public UserTeamInfo createFromParcel(Parcel source) {
            return new UserTeamInfo(source);
        }

        @Override
        public UserTeamInfo[] newArray(int size) {
            return new UserTeamInfo[size];
        }
    };
}
