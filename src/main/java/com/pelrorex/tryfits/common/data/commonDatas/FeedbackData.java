/*
 * Records one exercise's outcome as a Parcelable: type, action id, done and target counts, rest
 * time, duration and a feedback value. Values come in through the seven-argument constructor or
 * the setters. writeToParcel flattens them and the Parcel constructor, reached through CREATOR,
 * rebuilds them, so the write order and the read order must match field for field. Each field
 * carries Gson's @Expose, so a Gson instance that honours that annotation includes it.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class FeedbackData implements Parcelable {

    /**
     * Android looks up this static CREATOR to rebuild instances. createFromParcel hands off to the
     * protected Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<FeedbackData> CREATOR = new Creator<FeedbackData>() {
        @Override
        public FeedbackData createFromParcel(Parcel source) {
            return new FeedbackData(source);
        }

        @Override
        public FeedbackData[] newArray(int size) {
            return new FeedbackData[size];
        }
    };
    /**
     * 类型
     */
    @Expose
    private Integer type;
    /**
     * 动作的id
     */
    @Expose
    private String actionId;
    /**
     * 完成的个数
     */
    @Expose
    private Integer trainedCount;
    /**
     * 目标动作次数
     */
    @Expose
    private Integer targetCount;
    /**
     * 休息时间
     */
    @Expose
    private Integer rested;
    /**
     * 时长
     */
    @Expose
    private Integer duration;
    /**
     * 打完动作次数之后的反馈
     */
    @Expose
    private Integer feedback;

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public Integer getTrainedCount() {
        return trainedCount;
    }

    public void setTrainedCount(Integer trainedCount) {
        this.trainedCount = trainedCount;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getRested() {
        return rested;
    }

    public void setRested(Integer rested) {
        this.rested = rested;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }



    public Integer getTargetCount() {
        return targetCount;
    }

    public void setTargetCount(Integer targetCount) {
        this.targetCount = targetCount;
    }

    public Integer getFeedback() {
        return feedback;
    }

    public void setFeedback(Integer feedback) {
        this.feedback = feedback;
    }

    /**
     * Assigns all seven fields in the order given; null arguments are stored as they are, because
     * every numeric field is boxed.
     */
    public FeedbackData(Integer type, String actionId, Integer trainedCount, Integer targetCount, Integer rested, Integer duration, Integer feedback) {
        this.type = type;
        this.actionId = actionId;
        this.trainedCount = trainedCount;
        this.targetCount = targetCount;
        this.rested = rested;
        this.duration = duration;
        this.feedback = feedback;
    }

    /**
     * Leaves every field null, for callers that fill the object through setters; Gson also uses a
     * no-argument constructor when one exists.
     */
    public FeedbackData() {
    }

    @Override
    public String toString() {
        return "FeedbackData{" +
                "type=" + type +
                ", actionId='" + actionId + '\'' +
                ", trainedCount=" + trainedCount +
                ", targetCount=" + targetCount +
                ", rested=" + rested +
                ", duration=" + duration +
                ", feedback=" + feedback +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue is used for the boxed numbers because it writes a type tag and accepts null,
        // where writeInt would fail when unboxing null; for example, a null targetCount is written
        // and read back as null.
        dest.writeValue(this.type);
        dest.writeString(this.actionId);
        dest.writeValue(this.trainedCount);
        dest.writeValue(this.targetCount);
        dest.writeValue(this.rested);
        dest.writeValue(this.duration);
        dest.writeValue(this.feedback);
    }

    protected FeedbackData(Parcel in) {
        // Reads in exactly the order writeToParcel wrote; reordering either side would put values
        // into the wrong fields or fail the Integer cast on actionId's string.
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.actionId = in.readString();
        this.trainedCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.targetCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.rested = (Integer) in.readValue(Integer.class.getClassLoader());
        this.duration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.feedback = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
