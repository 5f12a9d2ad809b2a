package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * A moment with what its share card shows: author, text, picture and training totals
 * (totalDuration in seconds).
 */
public class MomentModel implements Parcelable {
    @Expose
    private String name;
    @Expose
    private String avatarUrl;
    @Expose
    private String createTime;
    @Expose
    private String content;
    @Expose
    private String img;
    @Expose
    private String title;
    @Expose
    private String subTitle;
    @Expose
    private String titleImg;
    @Expose
    private String feedback;
    @Expose
    private int totalDuration;
    @Expose
    private int totalCalorie;
    @Expose
    private int totalTimes;

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getFeedback() {
        return feedback;
    }

    public int getTotalDuration() {
        return totalDuration;
    }

    public int getTotalCalorie() {
        return totalCalorie;
    }

    public int getTotalTimes() {
        return totalTimes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.createTime);
        dest.writeString(this.content);
        dest.writeString(this.img);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.titleImg);
        dest.writeString(this.feedback);
        dest.writeInt(this.totalDuration);
        dest.writeInt(this.totalCalorie);
        dest.writeInt(this.totalTimes);
    }

    public MomentModel() {
    }

    protected MomentModel(Parcel in) {
        this.name = in.readString();
        this.avatarUrl = in.readString();
        this.createTime = in.readString();
        this.content = in.readString();
        this.img = in.readString();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.titleImg = in.readString();
        this.feedback = in.readString();
        this.totalDuration = in.readInt();
        this.totalCalorie = in.readInt();
        this.totalTimes = in.readInt();
    }

    public static final Creator<MomentModel> CREATOR = new Creator<MomentModel>() {
        @Override
        public MomentModel createFromParcel(Parcel source) {
            return new MomentModel(source);
        }

        @Override
        public MomentModel[] newArray(int size) {
            return new MomentModel[size];
        }
    };
}
