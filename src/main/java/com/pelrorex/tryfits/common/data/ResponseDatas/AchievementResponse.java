/*
 * Gson fills this reply object from JSON. It holds the current achievement, a numeric and a text
 * progress, the user's name and avatar, the next achievement's name, and a list of achievement
 * groups. Several JSON keys differ from the field names and are mapped through @SerializedName. It
 * is not Parcelable, so it is meant to be read directly from the response.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AchievementResponse {

    @Expose
    @SerializedName("current")
    private AchievementInfo currentInfo;
    /**
     * The JSON key "progress" fills this field; because it is a primitive float, a reply without
     * that key leaves it at 0.0f rather than null.
     */
    @Expose
    @SerializedName("progress")
    private float currentProgress;
    @Expose
    private String userName;
    @Expose
    private String avatar;
    /**
     * The JSON key is "next", which holds a plain string and not a full AchievementInfo like
     * "current".
     */
    @Expose
    @SerializedName("next")
    private String nextName;
    @Expose
    private String progressStr;
    /**
     * This field maps the JSON "list" array; each element becomes an Achievements group with its
     * own name and items.
     */
    @Expose
    @SerializedName("list")
    private List<Achievements> AchievementsList;

    public AchievementInfo getCurrentInfo() {
        return currentInfo;
    }

    public void setCurrentInfo(AchievementInfo currentInfo) {
        this.currentInfo = currentInfo;
    }

    public float getCurrentProgress() {
        return currentProgress;
    }

    public void setCurrentProgress(float currentProgress) {
        this.currentProgress = currentProgress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNextName() {
        return nextName;
    }

    public void setNextName(String nextName) {
        this.nextName = nextName;
    }

    public String getProgressStr() {
        return progressStr;
    }

    public void setProgressStr(String progressStr) {
        this.progressStr = progressStr;
    }

    public List<Achievements> getAchievementsList() {
        return AchievementsList;
    }

    public void setAchievementsList(List<Achievements> achievementsList) {
        AchievementsList = achievementsList;
    }
}
