/*
 * Bundles one finished training, with its plan, lesson, times and per-action feedback list, for
 * upload as JSON and for passing between components as a Parcelable. The constructor sets every
 * field at once, and setContent is the only way to change a field afterwards.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * One finished training of a plan, uploaded with the feedback on each action (content).
 */
public class PlanTraining implements Parcelable {
    @Expose
    private String planId;
    @Expose
    private String lessonId;
    @Expose
    private String planUpId;
    @Expose
    private Integer version;
    @Expose
    private String data;
    @Expose
    private Long startTime;
    @Expose
    private Long finishTime;
    @Expose
    private Integer feedback;
    @Expose
    private ArrayList<FeedbackData> content;

    public PlanTraining(String planId, String lessonId, String planUpId, Integer version, String data, Long startTime,
                        Long finishTime, Integer feedback, ArrayList<FeedbackData> content) {
        this.planId = planId;
        this.lessonId = lessonId;
        this.planUpId = planUpId;
        this.version = version;
        this.data = data;
        this.startTime = startTime;
        this.finishTime = finishTime;
        this.feedback = feedback;
        this.content = content;
    }

    public void setContent(ArrayList<FeedbackData> content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.planId);
        dest.writeString(this.lessonId);
        dest.writeString(this.planUpId);
        // Boxed values go through writeValue, which writes a type tag before the value, so a null
        // version, time or feedback reads back as null instead of failing.
        dest.writeValue(this.version);
        dest.writeString(this.data);
        dest.writeValue(this.startTime);
        dest.writeValue(this.finishTime);
        dest.writeValue(this.feedback);
        // writeTypedList writes the size and then each FeedbackData, or -1 for a null list, which
        // createTypedArrayList turns back into null.
        dest.writeTypedList(this.content);
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; the casts match the types
     * writeValue tagged, so moving one line on either side breaks every field after it.
     */
    protected PlanTraining(Parcel in) {
        this.planId = in.readString();
        this.lessonId = in.readString();
        this.planUpId = in.readString();
        this.version = (Integer) in.readValue(Integer.class.getClassLoader());
        this.data = in.readString();
        this.startTime = (Long) in.readValue(Long.class.getClassLoader());
        this.finishTime = (Long) in.readValue(Long.class.getClassLoader());
        this.feedback = (Integer) in.readValue(Integer.class.getClassLoader());
        this.content = in.createTypedArrayList(FeedbackData.CREATOR);
    }

    public static final Creator<PlanTraining> CREATOR = new Creator<PlanTraining>() {
        @Override
        public PlanTraining createFromParcel(Parcel source) {
            return new PlanTraining(source);
        }

        @Override
        public PlanTraining[] newArray(int size) {
            return new PlanTraining[size];
        }
    };
}
