package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's achievements (v2): how many are gained, and all of them by group.
 */
public class NewAchievementResponse {
    @Expose
    private int gainCount;
    @Expose
    @SerializedName("list")
    private List<Achievements> achievementsList;

    public int getGainCount() {
        return gainCount;
    }

    public List<Achievements> getAchievementsList() {
        return achievementsList;
    }
}
