/*
 * Holds app configuration strings that Gson fills from JSON through the @Expose fields: default
 * avatars, agreement addresses and a feedback link. It is Parcelable so the configuration can be
 * handed between Android components once it is loaded. writeToParcel and the Parcel constructor
 * handle the seven strings in the same fixed order, which is the only thing that ties each value
 * to its field on the receiving side. toString prints every field, each one quoted.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class AppConfigModel implements Parcelable {

    // 默认男生头像
    @Expose
    private String maleAvatar;
    // 默认女生头像
    @Expose
    private String femaleAvatar;
    // APP注册协议地址
    @Expose
    private String appRegAgreement;
    // TV注册协议地址
    @Expose
    private String tvRegAgreement;
    // 吐槽男生默认头像
    @Expose
    private String tucaoMaleAvatar;
    // 吐槽女生默认头像
    @Expose
    private String tucaoFemaleAvatar;
    //反馈链接
    @Expose
    private String feedbackUrl;

    public String getMaleAvatar() {
        return maleAvatar;
    }

    public void setMaleAvatar(String maleAvatar) {
        this.maleAvatar = maleAvatar;
    }

    public String getFemaleAvatar() {
        return femaleAvatar;
    }

    public void setFemaleAvatar(String femaleAvatar) {
        this.femaleAvatar = femaleAvatar;
    }

    public String getAppRegAgreement() {
        return appRegAgreement;
    }

    public void setAppRegAgreement(String appRegAgreement) {
        this.appRegAgreement = appRegAgreement;
    }

    public String getTvRegAgreement() {
        return tvRegAgreement;
    }

    public void setTvRegAgreement(String tvRegAgreement) {
        this.tvRegAgreement = tvRegAgreement;
    }

    public String getTucaoMaleAvatar() {
        return tucaoMaleAvatar;
    }

    public void setTucaoMaleAvatar(String tucaoMaleAvatar) {
        this.tucaoMaleAvatar = tucaoMaleAvatar;
    }

    public String getTucaoFemaleAvatar() {
        return tucaoFemaleAvatar;
    }

    public void setTucaoFemaleAvatar(String tucaoFemaleAvatar) {
        this.tucaoFemaleAvatar = tucaoFemaleAvatar;
    }

    public String getFeedbackUrl() {
        return feedbackUrl;
    }

    public void setFeedbackUrl(String feedbackUrl) {
        this.feedbackUrl = feedbackUrl;
    }

    @Override
    public String toString() {
        // Values are quoted, so an unset field appears as 'null'; for example, a missing
        // feedbackUrl prints feedbackUrl='null'.
        return "AppConfigModel{" +
                "maleAvatar='" + maleAvatar + '\'' +
                ", femaleAvatar='" + femaleAvatar + '\'' +
                ", appRegAgreement='" + appRegAgreement + '\'' +
                ", tvRegAgreement='" + tvRegAgreement + '\'' +
                ", tucaoMaleAvatar='" + tucaoMaleAvatar + '\'' +
                ", tucaoFemaleAvatar='" + tucaoFemaleAvatar + '\'' +
                ", feedbackUrl='" + feedbackUrl + '\'' +
                '}';
    }

    /**
     * A return of 0 means no file descriptors are included in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is maleAvatar, femaleAvatar, appRegAgreement, tvRegAgreement, tucaoMaleAvatar,
        // tucaoFemaleAvatar, feedbackUrl. All seven fields are Strings, so a mismatch with the
        // reading order would not fail; it would silently put, for example, the female avatar into
        // the male field.
        dest.writeString(this.maleAvatar);
        dest.writeString(this.femaleAvatar);
        dest.writeString(this.appRegAgreement);
        dest.writeString(this.tvRegAgreement);
        dest.writeString(this.tucaoMaleAvatar);
        dest.writeString(this.tucaoFemaleAvatar);
        // Any new field must be appended here and read at the same position in the Parcel
        // constructor.
        dest.writeString(this.feedbackUrl);
    }

    public AppConfigModel() {
    }

    /**
     * The reads follow writeToParcel one for one; a null string written by the sender comes back
     * as null.
     */
    protected AppConfigModel(Parcel in) {
        this.maleAvatar = in.readString();
        this.femaleAvatar = in.readString();
        this.appRegAgreement = in.readString();
        this.tvRegAgreement = in.readString();
        this.tucaoMaleAvatar = in.readString();
        this.tucaoFemaleAvatar = in.readString();
        this.feedbackUrl = in.readString();
    }

    /**
     * Creator resolves without the Parcelable prefix because it is a member type inherited through
     * implements Parcelable. Android locates this field by its name, CREATOR.
     */
    public static final Creator<AppConfigModel> CREATOR = new Creator<AppConfigModel>() {
        @Override
        public AppConfigModel createFromParcel(Parcel source) {
            return new AppConfigModel(source);
        }

        @Override
        public AppConfigModel[] newArray(int size) {
            return new AppConfigModel[size];
        }
    };
}
