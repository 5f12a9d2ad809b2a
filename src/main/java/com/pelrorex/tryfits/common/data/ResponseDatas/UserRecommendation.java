package com.pelrorex.tryfits.common.data.ResponseDatas;

import com.google.gson.annotations.Expose;

/**
 * A user recommended to follow; followStatus holds FollowType bits as seen from the signed-in user.
 */
public class UserRecommendation {
    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private int followStatus;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
