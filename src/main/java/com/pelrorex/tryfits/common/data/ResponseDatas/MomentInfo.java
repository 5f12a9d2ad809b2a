package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * One moment of a feed. type: 0 moment, 1 article, 2 repost, 3 run, 4 check-in, 5 answer, 6 team.
 */
public class MomentInfo implements Parcelable {
    @Expose
    private String id;
    @Expose
    private Integer type;
    @Expose
    private boolean isSelf;
    @Expose
    private String name;
    @Expose
    private String title;
    @Expose
    private String content;
    @Expose
    private String img;

    public String getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeValue(this.type);
        dest.writeByte(this.isSelf ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.img);
    }

    public MomentInfo() {
    }

    protected MomentInfo(Parcel in) {
        this.id = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isSelf = in.readByte() != 0;
        this.name = in.readString();
        this.title = in.readString();
        this.content = in.readString();
        this.img = in.readString();
    }

    public static final Creator<MomentInfo> CREATOR = new Creator<MomentInfo>() {
        @Override
        public MomentInfo createFromParcel(Parcel source) {
            return new MomentInfo(source);
        }

        @Override
        public MomentInfo[] newArray(int size) {
            return new MomentInfo[size];
        }
    };
}
