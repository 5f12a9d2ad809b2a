package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A moment with what its share card shows: author, text, picture and training totals
 * (totalDuration in seconds); its detail page adds the counts, the signed-in user's like, follow
 * (FollowType bits) and favorite, and a page of comments (not parcelled).
 */
public class MomentModel implements Parcelable {
    @Expose
    private String id;
    @Expose
    private Integer type;
    @Expose
    private String userId;
    @Expose
    private boolean isSelf;
    @Expose
    private int followStatus;
    @Expose
    private int likeCount;
    @Expose
    private int commentCount;
    @Expose
    private boolean liked;
    @Expose
    private boolean favorite;
    @Expose
    private List<CommentInfo> comments;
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

    public String getId() {
        return id;
    }

    public Integer getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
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

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public List<CommentInfo> getComments() {
        return comments;
    }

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
        dest.writeString(this.id);
        dest.writeValue(this.type);
        dest.writeString(this.userId);
        dest.writeByte(this.isSelf ? (byte) 1 : (byte) 0);
        dest.writeInt(this.followStatus);
        dest.writeInt(this.likeCount);
        dest.writeInt(this.commentCount);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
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
        this.id = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userId = in.readString();
        this.isSelf = in.readByte() != 0;
        this.followStatus = in.readInt();
        this.likeCount = in.readInt();
        this.commentCount = in.readInt();
        this.liked = in.readByte() != 0;
        this.favorite = in.readByte() != 0;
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
