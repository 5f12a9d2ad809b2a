/*
 * Holds one feed item as filled from JSON by Gson and flattens it into an Android Parcel so it can
 * move between components. writeToParcel and the Parcel constructor share one layout: each field
 * is written and read at the same position with the same primitive type. The label list is
 * flattened into a count followed by id/name string pairs. Only followStatus, likeCount,
 * commentCount and liked have setters, so those four can change after loading.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.RequestDatas.SearchTagData;

import java.util.ArrayList;
import java.util.List;

/**
 * One moment of a feed. type: 0 moment, 1 article, 2 repost, 3 run, 4 check-in, 5 answer, 6 team.
 * The author's followStatus holds FollowType bits as seen from the signed-in user; img is the
 * picture (an article's cover); title is an article's title, or the question an answer answers;
 * labels are an article's tags.
 */
public class MomentInfo implements Parcelable {
    @Expose
    private String id;
    @Expose
    private Integer type;
    @Expose
    private boolean isSelf;
    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private String avatarUrl;
    @Expose
    private int followStatus;
    @Expose
    private String content;
    @Expose
    private String title;
    @Expose
    private String img;
    @Expose
    private List<SearchTagData> labels;
    @Expose
    private String createTime;
    @Expose
    private int likeCount;
    @Expose
    private int commentCount;
    @Expose
    private boolean liked;

    public String getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public List<SearchTagData> getLabels() {
        return labels;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the Parcel layout. Any field that is added, removed or moved
        // must change the Parcel constructor at the same spot, or every later read lands on the
        // wrong bytes.
        dest.writeString(this.id);
        // writeValue writes a type tag before the value, so a null type survives the round trip,
        // which writeInt could not carry.
        dest.writeValue(this.type);
        // Booleans travel as one byte, 1 for true and 0 for false, and the reader treats any
        // non-zero byte as true.
        dest.writeByte(this.isSelf ? (byte) 1 : (byte) 0);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.avatarUrl);
        dest.writeInt(this.followStatus);
        dest.writeString(this.content);
        dest.writeString(this.title);
        dest.writeString(this.img);
        // A null list and an empty list both write a count of 0. With two labels this writes 2,
        // then id1, name1, id2, name2, and only the id and name of each SearchTagData are kept.
        dest.writeInt(this.labels == null ? 0 : this.labels.size());
        for (int i = 0; this.labels != null && i < this.labels.size(); i++) {
            dest.writeString(this.labels.get(i).getId());
            dest.writeString(this.labels.get(i).getName());
        }
        dest.writeString(this.createTime);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
    }

    public MomentInfo() {
    }

    protected MomentInfo(Parcel in) {
        this.id = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.isSelf = in.readByte() != 0;
        this.userId = in.readString();
        this.name = in.readString();
        this.avatarUrl = in.readString();
        this.followStatus = in.readInt();
        this.content = in.readString();
        this.title = in.readString();
        this.img = in.readString();
        // The list is always created here, so a label list that was null before parcelling comes
        // back as an empty list, never null.
        this.labels = new ArrayList<>();
        // The count read first drives the loop, so 2 reads two id/name pairs. Java evaluates
        // constructor arguments left to right, so the first readString becomes the id and the
        // second the name, matching the write order.
        for (int i = in.readInt(); i > 0; i--) {
            this.labels.add(new SearchTagData(in.readString(), in.readString()));
        }
        this.createTime = in.readString();
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.liked = in.readByte() != 0;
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
