/*
 * Extends the feed item with share-card and detail fields and appends them to the parent's Parcel
 * layout. Both writeToParcel and the Parcel constructor handle the parent's part first, so the
 * subclass fields always follow the parent's last byte; reversing that order on either side would
 * misread every field. The comments list is not written to the Parcel, so it is null on any
 * unparcelled copy. favorite is the only field here with a setter.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * A moment with what its share card shows besides the feed's fields: subtitle, title picture,
 * feedback and training totals (totalDuration in seconds); its detail page adds whether the
 * signed-in user keeps it as a favorite, and a page of comments (not parcelled).
 */
public class MomentModel extends MomentInfo {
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
    @Expose
    private boolean favorite;
    @Expose
    private List<CommentInfo> comments;

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public List<CommentInfo> getComments() {
        return comments;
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
        // This must stay the first call so the layout matches super(in) in the constructor below.
        super.writeToParcel(dest, flags);
        dest.writeString(this.subTitle);
        dest.writeString(this.titleImg);
        dest.writeString(this.feedback);
        dest.writeInt(this.totalDuration);
        dest.writeInt(this.totalCalorie);
        dest.writeInt(this.totalTimes);
        // Uses the same 1/0 byte encoding as the parent's booleans. comments is not written, so
        // nothing reads it back.
        dest.writeByte(this.favorite ? (byte) 1 : (byte) 0);
    }

    public MomentModel() {
    }

    protected MomentModel(Parcel in) {
        super(in);
        this.subTitle = in.readString();
        this.titleImg = in.readString();
        this.feedback = in.readString();
        this.totalDuration = in.readInt();
        this.totalCalorie = in.readInt();
        this.totalTimes = in.readInt();
        this.favorite = in.readByte() != 0;
    }

    /**
     * Declared apart from the parent's CREATOR so that unparcelling yields a MomentModel with its
     * extra fields, not a plain MomentInfo.
     */
    public static final Parcelable.Creator<MomentModel> CREATOR = new Parcelable.Creator<MomentModel>() {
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
